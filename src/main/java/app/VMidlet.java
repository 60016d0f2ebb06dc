package app;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import unnamed.an;

public class VMidlet extends MIDlet {

  public Display display = Display.getDisplay(this); 
  public MainCanvas mainScreen;
  private an audio;
  
  private SoundController soundController=new SoundController(this);
   
  public VMidlet(){
  
  }
  
  /**
   * Each startApp call builds a fresh MainCanvas; the sound screen is shown before the engine is
   * built, so a screen the engine shows stays on top, and any exception while showing it is
   * swallowed.
   */
  public void startApp(){
    mainScreen = new MainCanvas(this);
    try{
    System.gc();
   showScreen(soundController);
   }catch(Exception e){
  
   }
    audio = new an(this,mainScreen);
    // Needs mainScreen already built, since its height minus 23 is passed in.
    an.a(240,320,0,mainScreen.getHeight()-23);
    an.o();
  }

  public void pauseApp() {}
 //called to release audio resource being used by app
  public static void releaseAudio(){
    an.v();
  }
  public final void onSoundButton()
  {
    
    if(an.k())
      an.a(an.x());
    else
      showScreen(an.x()); 
  }
  public final void resetAudio(){
    an.r();
  } 
  /**
   * Calls notifyDestroyed whatever the unconditional flag says.
   */
  public void destroyApp(boolean unconditional){
     notifyDestroyed();
  }
  
  public static void stopAudio()
  {
    
   
    an.q();
    
  }
  /**
   * brings the designated screen in the foreground
   * @param screen Displayable The screen to be shown
   */
  public final void showScreen(Displayable screen){
    display.setCurrent(screen);
  }
}
