/*
 * Starts the JavaFX window: loads the main-view FXML layout into a fixed 550 by 400 scene with its
 * stylesheet, sets the title and icon, and shows a stage that cannot be resized. Closing the
 * window writes command "r" through MainController.send and then ends the JVM.
 */
package com.quadavex.durumidiet;

import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.event.EventHandler;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.image.Image;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

public class DurumiDietApplication extends Application {
    @Override
    public void start(Stage stage) throws IOException {
        FXMLLoader fxmlLoader = new FXMLLoader(DurumiDietApplication.class.getResource("main-view.fxml"));
        Parent root = fxmlLoader.load();
        Scene scene = new Scene(root, 550, 400);
        // requireNonNull makes a missing stylesheet stop start at once with a
        // NullPointerException.
        scene.getStylesheets().add(Objects.requireNonNull(getClass().getResource("style.css")).toString());

        stage.setTitle("NeuroShape");
        // The stream is closed once the Image has been built from it.
        try (InputStream iconStream = getClass().getResourceAsStream("/icon/icon.png")) {
            stage.getIcons().add(new Image(iconStream));
        }
        stage.setScene(scene);
        stage.setResizable(false);
        // System.exit after Platform.exit ends the JVM even if other non-daemon threads are still
        // running.
        stage.setOnCloseRequest(new EventHandler<WindowEvent>() {
            @Override
            public void handle(WindowEvent event) {
                MainController.send("r");
                Platform.exit();
                System.exit(0);
            }
        });
        stage.show();
    }

    private void showAboutDialog() {
        System.out.println("About Dialog");
    }

    private void showPreferencesDialog() {
        System.out.println("Preferences Dialog");
    }

    public static void main(String[] args) {
        launch(DurumiDietApplication.class, args);
    }
}
