/*
 * Drives a serial-connected device from a JavaFX window. The connect handler finds and opens a
 * port with a fixed vendor and product ID. Button handlers turn the radio selections into short
 * ASCII commands, which send writes byte by byte. A data listener parses the device's text lines
 * into current, countdown and progress. The volatile deviceState is shared by the FX thread and
 * the serial event thread, and each change is followed by updateDeviceState, which redraws labels
 * and enables or hides controls on the FX thread.
 */
package com.quadavex.durumidiet;

import com.fazecast.jSerialComm.SerialPort;
import com.fazecast.jSerialComm.SerialPortDataListener;
import com.fazecast.jSerialComm.SerialPortEvent;

import java.awt.Desktop;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Objects;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.geometry.HPos;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.geometry.VPos;
import javafx.scene.Scene;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.RadioButton;
import javafx.scene.control.ToggleGroup;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.paint.Paint;
import javafx.scene.text.Font;
import javafx.scene.text.FontPosture;
import javafx.stage.Stage;

public class MainController implements Initializable {

    /**
     * Written from both the FX thread and the serial event thread; volatile so each side reads the
     * latest value.
     */
    volatile DeviceState deviceState = DeviceState.DISCONNECT;
    /**
     * Static so the static send method and the window close handler reach the same port; while it
     * is null, send writes nothing.
     */
    static SerialPort comPort = null;
    /**
     * Holds received characters not yet ended by a newline; each received byte is appended as one
     * char.
     */
    String readBuffer = "";
    /**
     * Every complete received line, joined with newlines, shown whole in monitorText on each
     * parsed line.
     */
    String monitorContent = "";
    /**
     * Matches unsigned integers and decimals such as 12 or 0.5; a minus sign never becomes part of
     * a match.
     */
    Pattern pattern = Pattern.compile("\\b\\d+(\\.\\d+)?\\b");
    /**
     * Reason appended to the state text in ERROR; set by the connect handler and cleared once a
     * port is found.
     */
    String errorDescription = "";

    @FXML
    public Label deviceStateText;

    @FXML
    private Label monitorText;

    @FXML
    public Label monitorText2;

    @FXML
    public Label currentText;

    @FXML
    public Label timeRemainingText;

    @FXML
    public ProgressIndicator progressIndicator;

    @FXML
    public ProgressBar progressBar;

    @FXML
    public Label progressText;

    @FXML
    private ToggleGroup powerTG;
    @FXML
    public RadioButton c05;
    @FXML
    public RadioButton c10;

    @FXML
    private ToggleGroup patternTG;
    @FXML
    public RadioButton p1000;
    @FXML
    public RadioButton p500;
    @FXML
    public RadioButton p250;
    @FXML
    public RadioButton p125;

    @FXML
    private ToggleGroup timeTG;
    @FXML
    public RadioButton t10;
    @FXML
    public RadioButton t20;
    @FXML
    public RadioButton t30;

    @FXML
    public Button playButton;

    @FXML
    public Button pauseButton;

    @FXML
    public Button stopButton;

    @FXML
    public Button connectButton;

    /**
     * Posts the redraw to the FX thread, so the serial listener may call it too; the lambda reads
     * deviceState when it runs, so a change made before then is what gets drawn.
     */
    private void updateDeviceState() {
        Platform.runLater(() -> {
            if (deviceState == DeviceState.ERROR) {
                deviceStateText.setText("Device State : " + deviceState.getDesc() + " (" + errorDescription + ")");
            } else {
                deviceStateText.setText("Device State : " + deviceState.getDesc());
            }
            // Play and pause share one place: the hidden button is also unmanaged, so the layout
            // leaves no gap for it.
            switch (deviceState) {
                case DISCONNECT:
                    currentText.setText("Current : --mA");
                    timeRemainingText.setText("Time Remaining : --:--");
                    c05.setDisable(true);
                    c10.setDisable(true);
                    p1000.setDisable(true);
                    p500.setDisable(true);
                    p250.setDisable(true);
                    p125.setDisable(true);
                    t10.setDisable(true);
                    t20.setDisable(true);
                    t30.setDisable(true);
                    playButton.setDisable(true);
                    pauseButton.setDisable(true);
                    stopButton.setDisable(true);
                    connectButton.setDisable(false);
                    break;
                case READY:
                    System.out.println("updateDeviceState Ready");
                    currentText.setText("Current : --mA");
                    timeRemainingText.setText("Time Remaining : --:--");
                    // Each entry to READY writes command "r", whether it comes from connecting,
                    // from data after a disconnect or error, or from a time setting of 0.
                    send("r");
                    c05.setDisable(false);
                    c10.setDisable(false);
                    p1000.setDisable(false);
                    p500.setDisable(false);
                    p250.setDisable(false);
                    p125.setDisable(false);
                    t10.setDisable(false);
                    t20.setDisable(false);
                    t30.setDisable(false);

                    playButton.setManaged(true);
                    playButton.setVisible(true);
                    playButton.setDisable(false);
                    pauseButton.setManaged(false);
                    pauseButton.setVisible(false);
                    pauseButton.setDisable(true);
                    stopButton.setDisable(false);

                    connectButton.setDisable(true);
                    break;
                case PLAYING:
                    timeRemainingText.setManaged(true);
                    c05.setDisable(true);
                    c10.setDisable(true);
                    p1000.setDisable(true);
                    p500.setDisable(true);
                    p250.setDisable(true);
                    p125.setDisable(true);
                    t10.setDisable(true);
                    t20.setDisable(true);
                    t30.setDisable(true);

                    playButton.setManaged(false);
                    playButton.setVisible(false);
                    playButton.setDisable(true);
                    pauseButton.setManaged(true);
                    pauseButton.setVisible(true);
                    pauseButton.setDisable(false);
                    stopButton.setDisable(false);

                    connectButton.setDisable(true);
                    break;
                case PAUSE:
                    c05.setDisable(true);
                    c10.setDisable(true);
                    p1000.setDisable(true);
                    p500.setDisable(true);
                    p250.setDisable(true);
                    p125.setDisable(true);
                    t10.setDisable(true);
                    t20.setDisable(true);
                    t30.setDisable(true);

                    playButton.setManaged(true);
                    playButton.setVisible(true);
                    playButton.setDisable(false);
                    pauseButton.setManaged(false);
                    pauseButton.setVisible(false);
                    pauseButton.setDisable(true);
                    stopButton.setDisable(false);

                    connectButton.setDisable(true);
                    break;
                case COMPLETED:
                case STOP:
                    currentText.setText("Current : --mA");
                    timeRemainingText.setText("Time Remaining : --:--");
                    c05.setDisable(false);
                    c10.setDisable(false);
                    p1000.setDisable(false);
                    p500.setDisable(false);
                    p250.setDisable(false);
                    p125.setDisable(false);
                    t10.setDisable(false);
                    t20.setDisable(false);
                    t30.setDisable(false);

                    playButton.setManaged(true);
                    playButton.setVisible(true);
                    playButton.setDisable(false);
                    pauseButton.setManaged(false);
                    pauseButton.setVisible(false);
                    pauseButton.setDisable(true);
                    stopButton.setDisable(false);

                    connectButton.setDisable(true);
                    break;
                case ERROR:
                    currentText.setText("Current : --mA");
                    timeRemainingText.setText("Time Remaining : --:--");
                    c05.setDisable(true);
                    c10.setDisable(true);
                    p1000.setDisable(true);
                    p500.setDisable(true);
                    p250.setDisable(true);
                    p125.setDisable(true);
                    t10.setDisable(true);
                    t20.setDisable(true);
                    t30.setDisable(true);
                    playButton.setDisable(true);
                    pauseButton.setDisable(true);
                    stopButton.setDisable(true);
                    connectButton.setDisable(false);
            }
        });
    }

    /**
     * Acts only from DISCONNECT or ERROR. It scans the ports for the ID pair; if none matches or
     * opening fails it sets ERROR with a reason. On success it sets READY before attaching the
     * listener, so the redraw's "r" can be written before any reply is handled.
     */
    @FXML
    protected void onConnectButtonClick() {
        System.out.println("onConnectButtonClick");
        if (deviceState != DeviceState.DISCONNECT && deviceState != DeviceState.ERROR) {
            return;
        }
        // Later matches overwrite earlier ones, so with two matching devices the last one listed
        // is used.
        for (SerialPort port : SerialPort.getCommPorts()) {
            if (port.getVendorID() == 1027 && port.getProductID() == 24597) {
                comPort = port;
            }
        }
        if (comPort == null) {
            System.out.println("port not found");
            errorDescription = "device not found";
            deviceState = DeviceState.ERROR;
            updateDeviceState();
            return;
        }

        errorDescription = "";
        if (!comPort.openPort()) {
            System.out.println("port not opened");
            errorDescription = "cannot open port";
            comPort = null;
            deviceState = DeviceState.ERROR;
            updateDeviceState();
            return;
        }
        deviceState = DeviceState.READY;
        updateDeviceState();

        // The listener runs on the serial library's thread, so all UI work below goes through
        // Platform.runLater or updateDeviceState.
        comPort.addDataListener(new SerialPortDataListener() {
            @Override
            public int getListeningEvents() {
                return SerialPort.LISTENING_EVENT_DATA_RECEIVED | SerialPort.LISTENING_EVENT_CARRIER_DETECT |
                        SerialPort.LISTENING_EVENT_PORT_DISCONNECTED;
            }

            @Override
            public void serialEvent(SerialPortEvent event) {

                // Unplugging closes and forgets the port, so send stops writing and the connect
                // button is enabled again.
                if (event.getEventType() == SerialPort.LISTENING_EVENT_PORT_DISCONNECTED) {
                    System.out.println("carrier disconnected");
                    deviceState = DeviceState.DISCONNECT;
                    comPort.closePort();
                    comPort = null;
                    updateDeviceState();
                    return;
                }

                // Data arriving while the state is DISCONNECT or ERROR brings the UI back to READY
                // before the bytes are parsed.
                if (event.getEventType() == SerialPort.LISTENING_EVENT_DATA_RECEIVED &&
                        (deviceState == DeviceState.DISCONNECT || deviceState == DeviceState.ERROR)) {
                    System.out.println("received disconnect or error" + deviceState);
                    send("r");
                    deviceState = DeviceState.READY;
                    updateDeviceState();
                }

                // Only data events carry bytes.
                if (event.getEventType() != SerialPort.LISTENING_EVENT_DATA_RECEIVED) {
                    return;
                }
                byte[] newData = event.getReceivedData();
                for(int i = 0; i < newData.length; i++)
                {
                    readBuffer += (char)newData[i];
                }
                // Every complete line is taken; a partial line stays in readBuffer for the next
                // event.
                while (!readBuffer.isEmpty() && readBuffer.contains("\r\n")) {
                    // The line ends at the first LF; every CR is removed from it.
                    String line = readBuffer.substring(0,readBuffer.indexOf("\n")).replaceAll("\r","");
                    // Keeps whatever follows that LF, which may be the start of the next line.
                    readBuffer = readBuffer.substring(readBuffer.indexOf("\n") + 1);
                    monitorContent += monitorContent.isEmpty() ? line : "\n" + line;

                    // A line counts only with exactly six numbers: field 1 is shown as current in
                    // mA, field 3 is the time setting and field 4 the time left, both split into
                    // minutes and seconds below as if seconds.
                    ArrayList<String> values = new ArrayList<>();
                    Matcher matcher = pattern.matcher(line);
                    while (matcher.find()) {
                        values.add(matcher.group());
                    }
                    if (values.size() != 6) {
                        continue;
                    }

                    // A time setting of 0 returns the UI to READY, which also writes "r".
                    if (Objects.equals(values.get(3), "0")) {
                        System.out.println("timesetting = 0");
                        deviceState = DeviceState.READY;
                        updateDeviceState();
                    }
                    // line and values are new on each loop pass, so each posted task formats its
                    // own line even when several lines arrive in one event.
                    Platform.runLater(new Runnable() {
                        @Override
                        public void run() {
                            System.out.println(line);
                            double currentTime = Double.parseDouble(values.get(4));
                            // The countdown label changes only when the second-to-last character
                            // of field 4 is '0', or when field 4 has one digit.
                            char timeTenths = values.get(4).length() < 2 ? '0' : values.get(4).charAt(values.get(4).length() - 2);
                            // With a setting of 600, field 4 "105" has '0' second to last and
                            // shows 01:45, while "120" leaves the label unchanged.
                            if (timeTenths == '0') {
                                int remainTime = (int) currentTime;
                                // Clamps to one below the setting: setting 600 and field 4 600
                                // give 599, shown as 09:59; a setting of 0 skips the clamp.
                                if (currentTime > Double.parseDouble(values.get(3)) - 1 && Double.parseDouble(values.get(3)) != 0) {
                                    remainTime = (int) Double.parseDouble(values.get(3)) - 1;
                                }
                                System.out.println("Time Remaining : " + remainTime);
                                int min = remainTime / 60;
                                int sec = remainTime % 60;
                                String timeString = String.format("%02d:%02d", min, sec);
                                timeRemainingText.setText("Time Remaining : " + timeString);
                            }
                            monitorText.setText(monitorContent);
                            monitorText2.setText(values.toString());
                            // Fraction of the setting already used up: setting 600 and field 4 150
                            // give (600 - 150) / 600 = 0.75, shown as 75%. Rounding to two places
                            // lets the completion check below compare with exactly 1.
                            double progress = ((Double.parseDouble(values.get(3)) - currentTime) / Double.parseDouble(values.get(3)));
                            progress = Math.round(progress * 100.0) / 100.0;
                            // Outside PLAYING and PAUSE the indicators always show 0.
                            if (deviceState != DeviceState.PLAYING && deviceState != DeviceState.PAUSE) {
                                progress = 0.0;
                            }
                            System.out.println(progress);
                            // A session completes only while PLAYING, once the rounded progress is
                            // 1 and field 4 is 0.
                            if (deviceState == DeviceState.PLAYING && progress == 1 && currentTime == 0) {
                                deviceState = DeviceState.COMPLETED;
                                updateDeviceState();
                            }
                            currentText.setText("Current : " + Double.parseDouble(values.get(1)) + "mA");
                            progressIndicator.setProgress(progress);
                            progressBar.setProgress(progress);
                            progressText.setText(Math.round(progress * 100) + "%");
                            setProgressTextColor(progress);
                        }
                    });
                }
            }
        });
    }

    /**
     * Returns at once; a new thread writes the command one byte at a time with 10 ms between
     * bytes, so "1Aap" spends about 30 ms sleeping. Bytes come from the platform default charset,
     * and exceptions are printed to stderr rather than thrown.
     */
    public static void send(String command) {
        if (comPort == null) {
            System.out.println("send failed : port not found");
            return;
        }

        Thread thread = new Thread(() -> {
            try {
                byte[] bytes = command.getBytes();
                for (int i = 0;i < bytes.length;i++) {
                    comPort.writeBytes(new byte[]{bytes[i]},1);
                    if (i != bytes.length - 1) {
                        Thread.sleep(10);
                    }
                }
            } catch (Exception e) {
                System.err.println(e.getMessage());
            }
        });
        thread.start();
    }

    /**
     * Writes a fixed command of the shape makeCommand builds: power 2, pattern B, time b, then p.
     */
    public void onSendButtonClick() {
        send("2Bbp");
    }


    /**
     * Runs after the FXML fields are injected; the initial DISCONNECT state disables every control
     * except connect.
     */
    @Override
    public void initialize(URL url, ResourceBundle resourceBundle) {
        updateDeviceState();
        deviceStateText.setFont(Font.font("Arial", FontPosture.REGULAR, 15));
    }

    private void handlePreferences(ActionEvent actionEvent) {
    }

    /**
     * Colors the centered percent label so the part of it over the fill is white and the rest
     * black. border1 and border2 are where the text starts and ends as fractions of the bar width.
     * Below border1 the text is black, above border2 white, and between them a gradient puts the
     * white-to-black edge where the fill ends, moved 10 points left. Text 40 and bar 200 give
     * 0.402 and 0.6; progress 0.5 gives border3 50, so the edge sits at 40%.
     */
    private void setProgressTextColor(double progress) {
        double textWidth = progressText.getLayoutBounds().getWidth();
        double barWidth = progressBar.getLayoutBounds().getWidth();
        double border1 = ( 1 - (textWidth / barWidth) ) / 2 + 0.002;
        double border2 = ( 1 + (textWidth / barWidth) ) / 2;

        if (progress < border1) {
            progressText.setTextFill(Color.BLACK);
        } else if (progress > border2) {
            progressText.setTextFill(Color.WHITE);
        } else {
            double correction = 10;
            double border3 = ( (2 * progress - 1) * (barWidth / textWidth) + 1 );
            border3 *= 50.0;
            System.out.println("border3 = " + border3);
            progressText.setTextFill(Paint.valueOf("linear-gradient(to right, white, " +
                    " white " + (border3 - correction) + "%, black " + (border3 - correction) + "%)"));
        }
    }

    // current
    public void onC05(ActionEvent actionEvent) {
        // Choosing a power button writes its digit at once, the same digit makeCommand uses for
        // that id.
        send("1");
    }
    public void onC10(ActionEvent actionEvent) {
        send("2");
    }
    public void onC15(ActionEvent actionEvent) { send("3"); }
    public void onC20(ActionEvent actionEvent) {
        send("4");
    }
    // pattern
    public void onP1000(ActionEvent actionEvent) {
        // Each pattern button writes the letter makeCommand uses for its id.
        send("A");
    }
    public void onP500(ActionEvent actionEvent) {
        send("B");
    }
    public void onP250(ActionEvent actionEvent) {
        send("C");
    }
    public void onP125(ActionEvent actionEvent) {
        send("D");
    }

    // time
    public void onT10(ActionEvent actionEvent) {
        // Each time button writes "r" followed by the letter makeCommand uses for its id.
        send("ra");
    }
    public void onT20(ActionEvent actionEvent) {
        send("rb");
    }
    public void onT30(ActionEvent actionEvent) {
        send("rc");
    }

    // control
    public void onPlay(ActionEvent actionEvent) {
        // From PAUSE only "p" is written; from READY, STOP, COMPLETED or ERROR the full command
        // from makeCommand is written. In every state the UI then moves to PLAYING.
        switch (deviceState) {
            case READY:
            case STOP:
            case COMPLETED:
            case ERROR:
                send(makeCommand());
                break;
            case PAUSE:
                send("p");
                break;
        }

        deviceState = DeviceState.PLAYING;
        updateDeviceState();
    }

    /**
     * Builds power digit, pattern letter, time letter and then "p"; c10, p250 and t30 give "2Ccp".
     * Each toggle group needs a selected button, and an id not listed falls back to "1", "A" or
     * "a".
     */
    private String makeCommand() {
        String command = "";

        RadioButton powerRB = (RadioButton) powerTG.getSelectedToggle();
        switch (powerRB.getId()) {
            case "c05":
                command += "1";
                break;
            case "c10":
                command += "2";
                break;
            case "c15":
                command += "3";
                break;
            case "c20":
                command += "4";
                break;
            default:
                command += "1";
        }
        RadioButton patternRB = (RadioButton) patternTG.getSelectedToggle();
        switch (patternRB.getId()) {
            case "p1000":
                command += "A";
                break;
            case "p500":
                command += "B";
                break;
            case "p250":
                command += "C";
                break;
            case "p125":
                command += "D";
                break;
            default:
                command += "A";
        }
        RadioButton timeRB = (RadioButton) timeTG.getSelectedToggle();
        switch (timeRB.getId()) {
            case "t10":
                command += "a";
                break;
            case "t20":
                command += "b";
                break;
            case "t30":
                command += "c";
                break;
            default:
                command += "a";
        }
        command += "p";
        return command;
    }

    /**
     * Writes "p" only from PLAYING or ERROR; the state is set to PAUSE in every case.
     */
    public void onPause(ActionEvent actionEvent) {
        switch (deviceState) {
            case PLAYING:
            case ERROR:
                MainController.send("p");
                break;
        }
        deviceState = DeviceState.PAUSE;
        updateDeviceState();
    }

    /**
     * Writes "r" and moves to STOP, which re-enables the settings so play sends a full new
     * command.
     */
    public void onStop(ActionEvent actionEvent) {
        MainController.send("r");
        deviceState = DeviceState.STOP;
        updateDeviceState();
    }


    private void showAboutApp() {
        Stage aboutStage = new Stage();
        aboutStage.setTitle("About NeuroShape");
        aboutStage.setResizable(false);

        VBox vbox = new VBox();
        vbox.setSpacing(10);
        vbox.setAlignment(Pos.CENTER);

        Label versionLabel = new Label("NeuroShape 1.2.1");
        versionLabel.setStyle("-fx-text-alignment: center;");

        HBox poweredByBox = new HBox();
        poweredByBox.setAlignment(Pos.CENTER);
        Label poweredByLabel = new Label("Powered by ");
        Label openSourceLabel = new Label("open-source software");
        openSourceLabel.setStyle("-fx-text-fill: blue;");
        openSourceLabel.setOnMouseClicked(event -> showOpenSourceLibraries());
        poweredByBox.getChildren().addAll(poweredByLabel, openSourceLabel);

        Label copyrightLabel = new Label("Copyrighted by Sample Vendor Corp.");

        vbox.getChildren().addAll(versionLabel, poweredByBox, copyrightLabel);
        Scene aboutScene = new Scene(vbox, 250, 150);
        aboutStage.setScene(aboutScene);
        aboutStage.show();
    }

    /**
     * Shows the three bundled libraries in a two-column grid, one row each, names on the left and
     * license labels on the right.
     */
    private void showOpenSourceLibraries() {
        Stage openSourceStage = new Stage();
        openSourceStage.setTitle("OSS used by NeuroShape 1.2.1");
        openSourceStage.setResizable(false);

        GridPane gridPane = new GridPane();
        gridPane.setVgap(10);
        gridPane.setHgap(10);
        gridPane.setAlignment(Pos.TOP_CENTER);
        gridPane.setPadding(new Insets(20, 10, 20, 10));

        // Set column growth and alignment
        ColumnConstraints col1 = new ColumnConstraints();
        col1.setHgrow(Priority.ALWAYS);
        col1.setHalignment(HPos.LEFT);

        ColumnConstraints col2 = new ColumnConstraints();
        col2.setHgrow(Priority.ALWAYS);
        col2.setHalignment(HPos.RIGHT);

        gridPane.getColumnConstraints().addAll(col1, col2);

        // Add entries for each OSL
        addLibrary(gridPane, "OpenJDK 17.0.11", "GPL 2.0 + Classpath", "https://openjdk.org/legal/gplv2+ce.html", 0);
        addLibrary(gridPane, "OpenJFX 17.0.11", "GPL 2.0 + Classpath", "https://github.com/openjdk/jfx/blob/master/LICENSE", 1);
        addLibrary(gridPane, "jSerialComm 2.11.0", "Apache 2.0", "https://github.com/Fazecast/jSerialComm?tab=Apache-2.0-3-ov-file", 2);

        Scene openSourceScene = new Scene(gridPane, 300, 200);
        openSourceStage.setScene(openSourceScene);
        openSourceStage.show();
    }

    /**
     * Puts the name in column 0 and a clickable license label in column 1 of the given row;
     * clicking opens the url.
     */
    private void addLibrary(GridPane gridPane, String libraryName, String linkText, String url, int row) {
        Label libraryLabel = new Label(libraryName);
        libraryLabel.setStyle("-fx-font-size: 14px; -fx-font-weight: bold;");
        GridPane.setValignment(libraryLabel, VPos.TOP);

        Label linkLabel = new Label(linkText);
        linkLabel.setStyle("-fx-font-size: 14px; -fx-font-weight: bold; -fx-text-fill: blue;");
        linkLabel.setOnMouseClicked(event -> openLibraryURL(url));
        GridPane.setValignment(linkLabel, VPos.TOP);

        gridPane.add(libraryLabel, 0, row);
        gridPane.add(linkLabel, 1, row);
    }

    /**
     * Opens the url in the default browser; any exception, including a desktop without browse
     * support, shows an error alert instead.
     */
    private void openLibraryURL(String url) {
        try {
            Desktop.getDesktop().browse(new URI(url));
        } catch (Exception e) {
            Alert alert = new Alert(Alert.AlertType.ERROR, "Could not open URL: " + url);
            alert.showAndWait();
        }
    }



    /**
     * Opens the About window on a mouse click.
     */
    public void handleLabelClick(MouseEvent mouseEvent) {
        showAboutApp();
    }
}
