/*
 * Loads one sound into an MMAPI Player at construction. It tries the MP3 resource first and falls
 * back to the AMR one on any Exception or Error, then realizes and prefetches the player so a
 * start needs no further loading. MainCanvas reads the player field directly and calls playLooped,
 * stopPlayer and setVolume on it.
 */
package app;

import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

final class SoundPlayer {
    Player player;
    private VolumeControl volumeControl;
    private int soundMode;
    private int selectedSound;

    public SoundPlayer(VMidlet midlet) {
        String[] mediaTypes = {"audio/x-wav", "audio/mp3", "audio/amr"};
        String[] filenames = {"Vuvuzela.wav", "Vuvuzela.mp3", "Vuvuzela.amr"};
        selectedSound = 0;
        // playLooped plays only while soundMode is 1, the one value set here.
        soundMode = 1;
        SoundPlayer soundPlayer = this;
        try {
            String ctype_1 = "audio/mpeg";
            System.out.print("seletedSound = " + 0 + "ctype_1 = " + ctype_1);
            soundPlayer.player = Manager.createPlayer(soundPlayer.getClass()
                    .getResourceAsStream("/Vuvuzela.lite.mp3"), ctype_1);
            if (soundPlayer.player == null) {
                return;
            }

            // This loop count of 1 is replaced with -1 by playLooped just before each start.
            soundPlayer.player.setLoopCount(1);
            soundPlayer.player.realize();
            soundPlayer.player.prefetch();
            // getControl returns null when the player has no volume control, and setVolume then
            // does nothing.
            soundPlayer.volumeControl =
                    (VolumeControl) ((Controllable) soundPlayer.player).getControl("VolumeControl");
        } catch (Error e) {
            // Error covers OutOfMemoryError while loading; both catches retry with the AMR
            // resource.
            soundPlayer.loadAmrSound();
            System.out.println("OutOfMemoryError in load sound ==>" + e);
        } catch (Exception e) {
            soundPlayer.loadAmrSound();
            e.printStackTrace();
            System.out.println("MediaException in my sound ==>" + e);
        }
    }

    public final void playLooped(Player p, int ch) {
        try {
            if (soundMode == 1 && p != null) {
                try {
                    // In MMAPI, -1 loops without end; setLoopCount throws while the player is
                    // started, which MainCanvas avoids by checking for STARTED first.
                    p.setLoopCount(-1);
                    p.start();
                } catch (Exception ex) {
                    System.out.println("Exception in  playSound inner catch ==> " + ex);
                }
            }
        } catch (Exception ex1) {
            System.out.println("Exception in  playSound outer catch ==> " + ex1);
        }
    }

    public static void stopPlayer(Player p) {
        try {
            // A null or failing player is caught and printed, so callers never see the exception.
            p.stop();
        } catch (Exception ex) {
            System.out.println("stop ex==> " + ex);
        }
    }

    public final void setVolume(int level) {
        // Maps steps 0 to 10 onto the 0 to 100 range of VolumeControl.setLevel, e.g. 5 to 50.
        int volume = level * 10;
        if (volumeControl != null) {
            volumeControl.setLevel(volume);
        }
    }

    private void loadAmrSound() {
        try {
            String ctype_1 = "audio/amr";
            System.out.print("seletedSound = " + 0 + "ctype_1 = " + ctype_1);
            // The MP3 player that failed is closed before the AMR one replaces it.
            if (player != null) {
                player.close();
            }
            player = Manager.createPlayer(getClass().getResourceAsStream("/Vuvuzela.amr"), ctype_1);
            if (player == null) {
                return;
            }

            player.setLoopCount(1);
            player.realize();
            player.prefetch();
            volumeControl = (VolumeControl) ((Controllable) player).getControl("VolumeControl");
        } catch (Error e) {
            System.out.println("OutOfMemoryError in load sound ==>" + e);
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("MediaException in my sound ==>" + e);
        }
    }
}
