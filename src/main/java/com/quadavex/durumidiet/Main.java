/*
 * Starts the program by passing its arguments to DurumiDietApplication.main.
 */
package com.quadavex.durumidiet;

public class Main {
    public static void main(String[] args) {
        DurumiDietApplication.main(args);
    }
}
