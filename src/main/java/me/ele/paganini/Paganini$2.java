/*
 * Runnable that waits about one second, then passes 12000 and its map to
 * PaganiniBridge.backupChannel. If the wait is interrupted, it logs and proceeds at once.
 */
package me.ele.paganini;

import java.util.Map;

import me.ele.paganini.loader.FileOperations;

class Paganini$2
        implements Runnable {
    Paganini$2(Paganini paganini, Map map) {
        this.paganini = paganini;
        this.map = map;
    }

    final Paganini paganini;
    final Map map;

    public void run() {
        try {
            Thread.sleep(1000L);
        } catch (InterruptedException e) {
            FileOperations.log("Tag", e.getLocalizedMessage());
        }
        PaganiniBridge.backupChannel(12000, this.map);
    }
}
