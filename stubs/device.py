#!/usr/bin/env python3
"""Stand-in for the NeuroShape stimulator device; not the real device.

Opens a pseudo-terminal in raw mode and writes a ttyUSB0 entry for it (vendor 0403, product 6015)
into the folder given as the only argument, so that jSerialComm lists it as the USB device when
that folder is shown at /sys/class/tty (see with-device). It then answers the program's
single-character commands as the device does and prints each command it receives.

Commands: '1'..'4' current 0.5 / 1.0 / 1.5 / 2.0 mA, 'A'..'D' pattern 1000 / 500 / 250 / 125,
'a'..'c' time 600 / 1200 / 1800 s, 'p' start / pause / resume, 'r' stop and reset.
While a session runs it writes a line every 0.1 s:
running,current,pattern,time setting,remaining,elapsed CRLF
Environment DEVICE_SPEED (default 1): each 0.1 s step advances the session by DEVICE_SPEED x 0.1 s.
"""
import os
import select
import sys
import time
import tty

CURRENTS = {"1": 0.5, "2": 1.0, "3": 1.5, "4": 2.0}
PATTERNS = {"A": 1000, "B": 500, "C": 250, "D": 125}
TIMES = {"a": 600, "b": 1200, "c": 1800}
TICK = 0.1


class Device:
    def __init__(self, speed):
        self.current = CURRENTS["1"]
        self.pattern = PATTERNS["A"]
        self.time_setting = TIMES["a"]
        # Whole hundredths of a second, so the countdown does not drift.
        self.step = max(1, round(speed * TICK * 100))
        self.remaining = 0
        self.running = False
        self.paused = False

    def command(self, char):
        if char in CURRENTS:
            self.current = CURRENTS[char]
        elif char in PATTERNS:
            self.pattern = PATTERNS[char]
        elif char in TIMES:
            self.time_setting = TIMES[char]
        elif char == "p":
            if not self.running:
                self.running = True
                self.paused = False
                self.remaining = self.time_setting * 100
            else:
                self.paused = not self.paused
        elif char == "r":
            self.running = False
            self.paused = False
            self.remaining = 0

    def tick(self):
        """Advances a running session by one step and returns its line, or None."""
        if not self.running or self.paused:
            return None
        self.remaining = max(0, self.remaining - self.step)
        elapsed = self.time_setting * 100 - self.remaining
        line = "1,%.1f,%d,%d,%.2f,%.2f\r\n" % (self.current, self.pattern, self.time_setting,
                                              self.remaining / 100, elapsed / 100)
        if self.remaining == 0:
            self.running = False
        return line.encode("ascii")


def write_entry(folder, slave_name):
    """Writes folder/ttyUSB0 as sysfs shows a USB serial adapter, pointing at the pty's slave."""
    entry = os.path.join(folder, "ttyUSB0")
    os.makedirs(os.path.join(entry, "device", "driver"), exist_ok=True)
    rdev = os.stat(slave_name).st_rdev
    files = {
        "dev": "%d:%d\n" % (os.major(rdev), os.minor(rdev)),
        "idVendor": "0403\n",
        "idProduct": "6015\n",
        # Written last: with-device waits for it.
        "uevent": "MAJOR=%d\nMINOR=%d\nDEVNAME=%s\n" % (os.major(rdev), os.minor(rdev),
                                                      slave_name[len("/dev/"):]),
    }
    for name, text in files.items():
        with open(os.path.join(entry, name), "w") as f:
            f.write(text)


def main():
    device = Device(float(os.environ.get("DEVICE_SPEED", "1")))
    master, slave = os.openpty()
    tty.setraw(slave)
    # The slave stays open here, so reads on the master do not fail while the program is away.
    write_entry(sys.argv[1], os.ttyname(slave))
    os.set_blocking(master, False)
    next_tick = time.monotonic() + TICK
    while True:
        ready, _, _ = select.select([master], [], [], max(0.0, next_tick - time.monotonic()))
        if ready:
            for char in os.read(master, 64).decode("ascii", "replace"):
                print(char, flush=True)
                device.command(char)
        if time.monotonic() >= next_tick:
            next_tick += TICK
            line = device.tick()
            if line:
                try:
                    os.write(master, line)
                except BlockingIOError:
                    pass


if __name__ == "__main__":
    main()
