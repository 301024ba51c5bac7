/*
 * Static sound manager for the Nokia Sound API. The static initializer builds five Sound objects
 * once, in FORMAT_TONE, from the byte arrays. Each play method sets its sound's gain from the
 * shared volume and then passes the sound to playSound. playSound stops whichever sounds are
 * playing and starts the requested one, and does nothing when volume is 0 or below. playBeep
 * bypasses both the volume check and the stop step, taking its gain from its argument.
 */
package Nami;

import com.nokia.mid.sound.Sound;

//声音设置
class SoundEffects
{

    /**
     * Shared level read by every play method except playBeep. A value of 0 or below mutes
     * playSound.
     */
    static int volume = 5;
    
    /**
     * Multiplier from volume to Sound gain. For example, volume 3 gives a gain of 30.
     */
    static int gainStep = 10;
    
    static byte beepData[] = {2, 74, 58, 64, 4, 0, 15, 28, -59, 24, -95, -54, 
          36, -116, 0, 0};
    
    static byte bgmData[] = {2, 74, 58, 97, -43, -71, -47, -91, -47, -79, -107, 
          -112, 4, 0, -101, 16, -59, 17, -119, 26, 
          36, -52, 20, 70, 4, -30, 78, -119, 51, 5, 
          19, -127, 88, -107, -95, 104, 21, -127, 88, 21, -127, 56,
          19, -127, 24, -111, -94, 76, -63, 68, 96, 78, 36, -24, 
          -109, 48, 81, 56, 21, -127, 88, 22, -127, -120, 26, 65, 24, 
          -111, -94, 76, -63, 68, 96, 78, 36, -24, -109, 48, 81, 56, 21, 
          -119, 90, 22, -127, 88, 21, -127, 88, 19, -127, 56, 17, 
          -119, 26, 36, -52, 20, 70, 4, -30, 78, -119, 51, 5, 
          19, -127, 88, 21, -127, 104, 24, -127, -88, -128, 0, 0
    };

    static byte hitData[] = {2, 74, 58, 97, -43, -71, -47, -91, -47, -79, -107, 
          -112, 4, 0, 11, 28, -59, -106, -127, -102, 0, 
          0, 0
    };
    
    static byte winData[] = {2, 74, 58, 97, -43, -71, -47, -91, -47, -79, -107, 
          -112, 4, 0, 19, 34, -59, 22, 97, -122, 26, 
          97, -58, 44, -118, 0, 0, 0
    };
    
    static byte loseData[] = {2, 74, 58, 97, -43, -71, -47, -91, -47, -79, -107, 
          -112, 4, 0, 19, 34, -60, -111, 98, 12, -80, 
          -85, 22, 0, 0
    };

    static Sound beepSound;
    static Sound bgmSound;
    
    static Sound hitSound;
    static Sound winSound;
    static Sound loseSound;
    /**
     * Runs on first use of the class, so every Sound exists before any static method touches it.
     */
    static
    {
        beepSound = new Sound(beepData, Sound.FORMAT_TONE);
        bgmSound = new Sound(bgmData, Sound.FORMAT_TONE);
        hitSound = new Sound(hitData, Sound.FORMAT_TONE);
        winSound = new Sound(winData, Sound.FORMAT_TONE);
        loseSound = new Sound(loseData, Sound.FORMAT_TONE);
    }

    //音量大于0时，先停止状态为0的各个声音，再播放指定声音
    public static void playSound(Sound s, int loops)
    {
        // The volume check guards only the try block. A muted call still has its gain set by the
        // caller but plays nothing.
        if(volume > 0)
            try
            {
                // Only sounds already playing are stopped, leaving one effect audible at a time.
                if(beepSound.getState() == Sound.SOUND_PLAYING)
                    beepSound.stop();
                if(bgmSound.getState() == Sound.SOUND_PLAYING)
                    bgmSound.stop();
                if(hitSound.getState() == Sound.SOUND_PLAYING)
                    hitSound.stop();
                if(winSound.getState() == Sound.SOUND_PLAYING)
                    winSound.stop();
                if(loseSound.getState() == Sound.SOUND_PLAYING)
                    loseSound.stop();
                // loops is passed to Sound.play as the loop count; every caller passes 1, so
                // background music plays once rather than looping.
                s.play(loops);
            }
            catch(Exception e) { }
    }

    public static void playBgm()
    {
        // Gain is volume times gainStep: the default volume 5 gives 50.
        bgmSound.setGain(volume * gainStep);
        try
        {
            playSound(bgmSound, 1);
        }
        catch(Exception e) { }
    }

    public static void playHit()
    {
        hitSound.setGain(volume * gainStep);
        try
        {
            playSound(hitSound, 1);
        }
        catch(Exception e) { }
    }

    public static void playWin()
    {
        winSound.setGain(volume * gainStep);
        try
        {
            playSound(winSound, 1);
        }
        catch(Exception e) { }
    }

    public static void playLose()
    {
        loseSound.setGain(volume * gainStep);
        try
        {
            playSound(loseSound, 1);
        }
        catch(Exception e) { }
    }

    /**
     * Unlike playSound, this leaves beepSound untouched and does not check volume.
     */
    public static void stopAll()
    {
        if(bgmSound.getState() == Sound.SOUND_PLAYING)
            bgmSound.stop();
        if(hitSound.getState() == Sound.SOUND_PLAYING)
            hitSound.stop();
        if(winSound.getState() == Sound.SOUND_PLAYING)
            winSound.stop();
        if(loseSound.getState() == Sound.SOUND_PLAYING)
            loseSound.stop();
    }

    /**
     * Stores any value with no range check. For example, 0 mutes playSound, and a larger value
     * scales gain past the default of 50.
     */
    public static void setVolume(int i)
    {
        try
        {
            volume = i;
        }
        catch(Exception e) { }
    }

    public static void playBeep(int i)
    {
        // The gain comes from the argument, not from volume, so an argument of 5 gives 50. A
        // playing background track is not stopped first.
        beepSound.setGain(i * gainStep);
        try
        {
            beepSound.play(1);
        }
        catch(Exception e) { }
    }

    public static int getVolume()
    {
        return volume;
    }

}
