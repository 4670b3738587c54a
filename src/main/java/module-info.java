/**
 * Requires JavaFX, jSerialComm and AWT desktop, and opens the package to FXML.
 */
module com.quadavex.durumidiet {
    requires javafx.controls;
    requires javafx.fxml;
    requires com.fazecast.jSerialComm;
    requires java.desktop;


    exports com.quadavex.durumidiet;
    opens com.quadavex.durumidiet to javafx.fxml;
}
