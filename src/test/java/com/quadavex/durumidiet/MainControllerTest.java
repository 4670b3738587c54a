/*
 * Drives MainController through its real FXML view on the JavaFX thread, with a Mockito SerialPort
 * standing in for the device. Each UI action goes through onFx, which queues work with
 * Platform.runLater and blocks on a CompletableFuture, so assertions see settled control state.
 * Bytes the controller writes are collected in written by a doAnswer stub, and waitWritten polls
 * them because sends come from another thread. Device input is simulated by calling the data
 * listener captured from addDataListener. Tests keep an order: connect while getCommPorts is
 * statically mocked, then play, then feed lines.
 */
package com.quadavex.durumidiet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.fazecast.jSerialComm.SerialPort;
import com.fazecast.jSerialComm.SerialPortDataListener;
import com.fazecast.jSerialComm.SerialPortEvent;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.Label;
import javafx.stage.Stage;
import javafx.stage.Window;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.mockito.ArgumentCaptor;
import org.mockito.MockedStatic;

/**
 * Drives MainController through the real main-view.fxml; a mocked jSerialComm port stands where
 * the device would be.
 */
class MainControllerTest {

    private MainController controller;
    /**
     * A fresh mock each test; connect hands it to the controller through the mocked getCommPorts.
     */
    private SerialPort port;
    /**
     * StringBuffer because it is appended on the controller's send thread and read on the test
     * thread; JUnit's default per-method instances give each test an empty buffer.
     */
    private final StringBuffer written = new StringBuffer();

    @BeforeAll
    static void startFx() {
        try {
            // Platform.startup throws IllegalStateException when the toolkit is already running.
            Platform.startup(() -> { });
        } catch (IllegalStateException alreadyStarted) {
            // The toolkit stays up between test classes.
        }
        // AfterEach hides every window; without this the FX thread could exit, and each later onFx
        // would wait its full 10 s and fail.
        Platform.setImplicitExit(false);
    }

    @BeforeEach
    void loadView() throws Exception {
        // The field is static, so it outlives the previous test; it is cleared before the view
        // loads.
        MainController.comPort = null;
        // 1027/24597 is the pair the connect tests treat as the device; product 1 with the same
        // vendor is reported as not found.
        port = devicePort(1027, 24597);
        // Records the first length bytes of each write and reports 1; the cast is needed because
        // getArgument is generic.
        doAnswer(invocation -> {
            byte[] bytes = invocation.getArgument(0);
            written.append(new String(bytes, 0, (int) invocation.getArgument(1)));
            return 1;
        }).when(port).writeBytes(any(byte[].class), anyInt());
        controller = onFx(() -> {
            FXMLLoader loader = new FXMLLoader(DurumiDietApplication.class.getResource("main-view.fxml"));
            Parent root = loader.load();
            // Giving the root a Scene lets applyCss and layout resolve styles and sizes before
            // tests read the controls.
            new Scene(root, 550, 400);
            root.applyCss();
            root.layout();
            return loader.getController();
        });
        // runLater tasks run in order, so this empty round trip lets anything queued while loading
        // finish first.
        onFx(() -> null);
    }

    @AfterEach
    void closeWindows() throws Exception {
        onFx(() -> {
            // Copied to an array because hiding a window removes it from the live list being
            // walked.
            for (Window window : Window.getWindows().toArray(new Window[0])) {
                window.hide();
            }
            return null;
        });
    }

    @Test
    void startsWithOnlyConnectEnabled() {
        assertEquals("Device State : No Connection", controller.deviceStateText.getText());
        assertFalse(controller.connectButton.isDisabled());
        assertTrue(controller.c10.isDisabled());
        assertTrue(controller.playButton.isDisabled());
        assertTrue(controller.stopButton.isDisabled());
    }

    @Test
    void connectFindsTheDeviceByVendorAndProduct() throws Exception {
        connect(port);
        // Connecting writes exactly one "r"; waitWritten compares the whole buffer, so any extra
        // byte also fails.
        waitWritten("r");
        assertEquals("Device State : Ready", controller.deviceStateText.getText());
        assertFalse(controller.c10.isDisabled());
        assertFalse(controller.playButton.isDisabled());
        assertTrue(controller.connectButton.isDisabled());
    }

    @Test
    void connectWithoutTheDeviceShowsAnError() throws Exception {
        // Same vendor but product 1 does not match, so no port is taken and Connect stays enabled.
        connect(devicePort(1027, 1));
        assertEquals("Device State : Error (device not found)", controller.deviceStateText.getText());
        assertFalse(controller.connectButton.isDisabled());
        assertTrue(controller.playButton.isDisabled());

        // A port that is found but cannot be opened (busy, no access) is an error too.
        SerialPort busy = devicePort(1027, 24597);
        // The override replaces devicePort's default of true for this mock only.
        when(busy.openPort()).thenReturn(false);
        connect(busy);
        assertEquals("Device State : Error (cannot open port)", controller.deviceStateText.getText());
        assertTrue(controller.playButton.isDisabled());
    }

    @Test
    void playPauseAndStopSendTheirCommands() throws Exception {
        connect(port);
        waitWritten("r");
        // Each send() writes from its own thread, so each choice is awaited before the next.
        click(controller.c10);
        waitWritten("r2");
        click(controller.p250);
        waitWritten("r2C");
        click(controller.t20);
        waitWritten("r2Crb");

        click(controller.playButton);
        // Play adds four characters after the three choices, and each later Pause or Play adds one
        // "p" and Stop one "r".
        waitWritten("r2Crb2Cbp");
        assertEquals("Device State : Playing", controller.deviceStateText.getText());
        assertTrue(controller.pauseButton.isVisible());
        assertFalse(controller.playButton.isVisible());

        click(controller.pauseButton);
        waitWritten("r2Crb2Cbpp");
        assertEquals("Device State : Pause", controller.deviceStateText.getText());
        assertTrue(controller.playButton.isVisible());

        click(controller.playButton);
        waitWritten("r2Crb2Cbppp");
        assertEquals("Device State : Playing", controller.deviceStateText.getText());

        click(controller.stopButton);
        waitWritten("r2Crb2Cbpppr");
        assertEquals("Device State : Stop", controller.deviceStateText.getText());
        assertTrue(controller.playButton.isVisible());
    }

    @Test
    void deviceLinesShowReadingsUntilCompleted() throws Exception {
        SerialPortDataListener listener = connectAndPlay();

        // A line may arrive in pieces; it is read once its CRLF is there.
        receive(listener, "1,1.0,250,600,150.");
        assertEquals("Current : --mA", controller.currentText.getText());
        receive(listener, "00,450.00\r\n");
        // Fields here give 1.0 mA, 150 s left (2 min 30 s, so 02:30) and 450 of 600 elapsed, 450 /
        // 600 = 0.75, shown as 75%.
        assertEquals("Current : 1.0mA", controller.currentText.getText());
        assertEquals("Time Remaining : 02:30", controller.timeRemainingText.getText());
        assertEquals("75%", controller.progressText.getText());
        assertEquals(0.75, controller.progressBar.getProgress());

        // The countdown moves only on whole seconds and never shows more than setting minus 1.
        receive(listener, "1,1.0,250,600,149.90,450.10\r\n");
        assertEquals("Time Remaining : 02:30", controller.timeRemainingText.getText());
        receive(listener, "1,1.0,250,600,600.00,0.00\r\n");
        // With setting 600, the cap is 599 s, which is 9 min 59 s.
        assertEquals("Time Remaining : 09:59", controller.timeRemainingText.getText());

        // Two lines in one event are both read, and a one-digit time moves the countdown too.
        receive(listener, "1,1.0,250,600,120.00,480.00\r\n1,1.0,250,600,5,595\r\n");
        // The second line in the event is read last, so its 5 s gives 00:05.
        assertEquals("Time Remaining : 00:05", controller.timeRemainingText.getText());

        receive(listener, "1,1.0,250,600,0.00,600.00\r\n");
        // Zero seconds left switches the state to Completed and the progress text to 100%.
        assertEquals("Device State : Completed", controller.deviceStateText.getText());
        assertEquals("100%", controller.progressText.getText());
    }

    @Test
    void linesThatAreNotReadingsChangeNothingAndSettingZeroMeansReady() throws Exception {
        SerialPortDataListener listener = connectAndPlay();

        // Five fields without a CRLF-terminated sixth, and then a non-numeric line, leave state
        // and current unchanged.
        receive(listener, "1,1.0,250,600,150.00\r\n");
        receive(listener, "boot ok\r\n");
        assertEquals("Device State : Playing", controller.deviceStateText.getText());
        assertEquals("Current : --mA", controller.currentText.getText());

        receive(listener, "0,0.0,0,0,0.00,0.00\r\n");
        assertEquals("Device State : Ready", controller.deviceStateText.getText());
        assertEquals("0%", controller.progressText.getText());
        // Only one "r" follows the play bytes once the zero-setting line is read.
        waitWritten("r1Aapr");
    }

    @Test
    void unplugGoesBackToNoConnection() throws Exception {
        SerialPortDataListener listener = connectAndPlay();

        // Called directly, as the serial thread would, with a disconnect event instead of data.
        listener.serialEvent(new SerialPortEvent(port, SerialPort.LISTENING_EVENT_PORT_DISCONNECTED));
        onFx(() -> null);
        verify(port).closePort();
        assertEquals("Device State : No Connection", controller.deviceStateText.getText());
        assertFalse(controller.connectButton.isDisabled());
        assertTrue(controller.playButton.isDisabled());
    }

    @Test
    void aboutWindowListsTheOpenSourceLibraries() throws Exception {
        Stage about = onFx(() -> {
            // A null event is passed; the handler only needs to open the window.
            controller.handleLabelClick(null);
            return findStage("About NeuroShape");
        });
        Stage libraries = onFx(() -> {
            Label link = (Label) about.getScene().getRoot().lookupAll(".label").stream()
                    .filter(node -> "open-source software".equals(((Label) node).getText()))
                    .findFirst().orElseThrow();
            // The click handler is invoked directly with a null event rather than through a real
            // mouse click.
            link.getOnMouseClicked().handle(null);
            return findStage("OSS used by NeuroShape 1.2.1");
        });
        assertTrue(libraries.getScene().getRoot().lookupAll(".label").stream()
                .anyMatch(node -> "jSerialComm 2.11.0".equals(((Label) node).getText())));
    }

    private static SerialPort devicePort(int vendor, int product) {
        SerialPort device = mock(SerialPort.class);
        when(device.getVendorID()).thenReturn(vendor);
        when(device.getProductID()).thenReturn(product);
        // Open succeeds by default, so only tests that override it see the open failure.
        when(device.openPort()).thenReturn(true);
        return device;
    }

    /**
     * Clicks Connect while getCommPorts lists the given port; static mocks hold on one thread,
     * so the list is set on the FX thread.
     */
    private void connect(SerialPort listed) throws Exception {
        onFx(() -> {
            // Closing the static mock after fire restores the real getCommPorts before the next
            // test.
            try (MockedStatic<SerialPort> ports = mockStatic(SerialPort.class)) {
                ports.when(SerialPort::getCommPorts).thenReturn(new SerialPort[]{listed});
                controller.connectButton.fire();
            }
            return null;
        });
        // Lets any runLater posted by the Connect handler run before assertions.
        onFx(() -> null);
    }

    /**
     * Connects with the default choices (0.5 mA, 1000, 10 min), plays and returns the port's
     * listener.
     */
    private SerialPortDataListener connectAndPlay() throws Exception {
        connect(port);
        waitWritten("r");
        click(controller.playButton);
        // Default choices make Play write "1Aap" after the connect "r".
        waitWritten("r1Aap");
        ArgumentCaptor<SerialPortDataListener> listener = ArgumentCaptor.forClass(SerialPortDataListener.class);
        // verify also fails unless addDataListener was called exactly once.
        verify(port).addDataListener(listener.capture());
        return listener.getValue();
    }

    private void click(ButtonBase button) throws Exception {
        onFx(() -> {
            button.fire();
            return null;
        });
        // Same extra round trip as in connect, for updates the button handler queues.
        onFx(() -> null);
    }

    /**
     * Feeds bytes as the serial thread does, then waits for the FX updates they queue.
     */
    private void receive(SerialPortDataListener listener, String data) throws Exception {
        // getBytes uses the platform default charset, enough for these ASCII lines.
        listener.serialEvent(new SerialPortEvent(port, SerialPort.LISTENING_EVENT_DATA_RECEIVED, data.getBytes()));
        // Two round trips so a runLater posted while the first one ran gets its turn too.
        onFx(() -> null);
        onFx(() -> null);
    }

    /**
     * send() writes from a thread of its own, so the bytes are awaited.
     */
    private void waitWritten(String expected) throws InterruptedException {
        // Polls every 10 ms for up to 3 s; on timeout the assertEquals below reports the actual
        // buffer.
        long end = System.currentTimeMillis() + 3000;
        while (!written.toString().equals(expected) && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertEquals(expected, written.toString());
    }

    private static Stage findStage(String title) {
        // Throws NoSuchElementException when no open Stage has the title, failing the test.
        return (Stage) Window.getWindows().stream()
                .filter(window -> window instanceof Stage && title.equals(((Stage) window).getTitle()))
                .findFirst().orElseThrow();
    }

    /**
     * Must be called off the FX thread: from the FX thread, get would block the very thread that
     * has to run the action, until the 10 s timeout.
     */
    private static <T> T onFx(Callable<T> action) throws Exception {
        CompletableFuture<T> result = new CompletableFuture<>();
        Platform.runLater(() -> {
            try {
                result.complete(action.call());
            } catch (Throwable e) {
                // Any Throwable, assertion errors included, reaches the caller wrapped in an
                // ExecutionException from get.
                result.completeExceptionally(e);
            }
        });
        return result.get(10, TimeUnit.SECONDS);
    }
}
