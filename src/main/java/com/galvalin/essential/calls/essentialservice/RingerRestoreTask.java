/*
 * Waits one second on its own thread, then passes the mode that the VolumeController stored in its
 * last setMode call back into setMode.
 */
package com.galvalin.essential.calls.essentialservice;

final class RingerRestoreTask implements Runnable {

    final VolumeController volumeController;

    RingerRestoreTask(VolumeController volumeController) {
        this.volumeController = volumeController;
    }

    @Override
    public final void run() {
         try {
            Thread.sleep(1000);
        }catch (InterruptedException e) {
             e.printStackTrace();
         }
        this.volumeController.setMode(this.volumeController.ringerMode);
    }

}
