/*
 * Loads nine flag images, each in a normal and a pressed variant, along with a background, a
 * vuvuzela picture and one animation frame, then turns key codes into selection changes. Selection
 * runs over the nine flags plus two extra positions that stand for the bottom ad (itemCount) and
 * the top ad (itemCount+1). Ads highlight state is updated with every move. Navigation keys act
 * only while owner.playing is set. The back soft key clears that flag and stops owner's sound
 * player. The other soft key steps through eight animation frames, and scaleImage is a static
 * resizer that other screens also call.
 */
package app;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import unnamed.Ads;

public final class AnimationScreen {
  	int frameCount = 2;
    /**
     * Slot n holds /flag/(n+1).png, so the nine slots map to 1.png through 9.png;
     * flagPressedImages uses the matching _s.png name at the same index.
     */
    Image[] flagImages = new Image[9];
    Image[] flagPressedImages = new Image[9];  
    Image animationFrame ;
    Image vuvuzelaImage ;
    Image backgroundImage;
    int spacing = 25;
    /**
     * Zero-based; the file name adds one, so values 0..7 load /animation/1.png through
     * /animation/8.png.
     */
    private int animationIndex=0;
    /**
     * 0..itemCount-1 are flags, itemCount is the bottom ad and itemCount+1 is the top ad; the up
     * key also accepts -1 as the top-ad position.
     */
    public int selectedIndex=0;
    private int itemCount=9;
    MainCanvas owner;
    int maxIndex = 5; 
  
    public AnimationScreen(MainCanvas owner) 
    {
      this.owner = owner;
      Random number = new Random();
      // All loads share one try, so an IOException stops at that image and every image after it
      // stays null.
      try 
      {
        for (byte num = 0; num < flagImages.length; num++) { 
          flagImages[num] = Image.createImage("/flag/" + (num + 1) + ".png");
          flagPressedImages[num] = Image. createImage("/flag/" + (num + 1) + "_s.png");
        }
        loadAnimationImage();
        
        vuvuzelaImage = Image.createImage("/Vuvuzela.png");
        backgroundImage=Image.createImage("/background-Feild.png");
      } 
      catch (IOException ioe) 
      {
        System.out.println("error in AnimationScreen image loading   = + ioe");
      }
    }  
    
     /**
      * Nearest-neighbour resize: destination row i reads source row i*imageHeight/height, and
      * column j reads source column j*imageWidth/width. For a 100x50 image scaled to 50x25, pixel
      * (10,5) copies source pixel (20,10). Any Exception or Error, including a zero or negative
      * target size rejected by createRGBImage or running out of memory for the buffers, returns
      * the unscaled input.
      */
     public static Image scaleImage(Image image, int width, int height) {
       Image newImage=image;
       try{
        int imageSize = image.getWidth();

        int imageWidth = image.getWidth();

        int imageHeight = image.getHeight();
        int[] srcBuffer = new int[imageWidth * imageHeight];

        image.getRGB(srcBuffer, 0, imageSize, 0, 0, imageWidth, imageHeight);
        int[] destBuffer = new int[width * height];

        for (int i = 0; i < height; i++) {
            int ofs = i * width;
            // Multiplying before dividing keeps the row choice exact in integer math; imageSize
            // equals the source width, which is the scanline length getRGB used.
            int srcOfs = i * imageHeight / height * imageSize;

            for (int j = 0; j < width; j++) {
               destBuffer[ofs + j] = srcBuffer[srcOfs + j * imageWidth / width];
            }

        }

         // Passing true keeps the alpha channel read by getRGB.
         newImage = Image.createRGBImage(destBuffer, width, height, true);
     }
     catch (Exception e)
     {
       return image;
     }
     catch (Error e)
     {
       return image;
     }
     return newImage;
 }
    
    /**
     * On failure animationFrame keeps whatever frame it held before.
     */
    private void loadAnimationImage()
    {
    try 
		{
	
      animationFrame = Image.createImage("/animation/" + (animationIndex+1) + ".png");
		}
		catch(IOException e)
		{
      System.out.println("Exception in load backgroung = " + e + "Image number = "+animationIndex);
		}
     
    
    }
    
   public final void handleKey(int keyCode) 
   {
     switch (keyCode) {      
           
      
      // Down key. Ignored unless owner.playing. From the last flag it wraps to 0 or moves to an
      // extra position, depending on the ad state.
      case Canvas.KEY_NUM8:
      case -2:
      {
         if(!owner.playing)
          break;
        // At the last flag with ads enabled and the bottom ad ready but not highlighted, down
        // highlights it and moves to 9; if it is already highlighted, nothing changes.
        if(selectedIndex==itemCount-1)
        {
          if(!Ads.isEnabled())
          {
            selectedIndex=0;       
          }
          else if(Ads.isBottomAdReady())
          {
           if(!Ads.isBottomHighlight())
           {
            Ads.setBottomHighlight(true);
             Ads.setTopHighlight(false);
             selectedIndex=itemCount;
           }
          }
          else if(!Ads.isTopAdReady())
          {
             // Neither ad is ready, so the selection wraps to the first flag just as it does with
             // ads disabled.
             selectedIndex=0;
          }
        else if(Ads.isTopAdReady() && !Ads.isTopHighlight())
          {
             Ads.setTopHighlight(true);
             Ads.setBottomHighlight(false);
             selectedIndex=itemCount+1;
          }
        }
        else if(selectedIndex==itemCount)
        {
         
           // From the bottom ad, down goes to the top ad when that is ready, or else clears
           // highlights and wraps to 0; with ads disabled the selection stays.
           if(Ads.isEnabled())
           {
             if(Ads.isTopAdReady())
             {
               if(!Ads.isTopHighlight())
               {
                Ads.setTopHighlight(true);
                  Ads.setBottomHighlight(false);
                selectedIndex=itemCount+1;
              }
               
             }
             else  if(!Ads.isTopAdReady())
             { 
                Ads.setTopHighlight(false);
                Ads.setBottomHighlight(false);
               selectedIndex=0;
               
             }
              
            }
           
        }
        else if(selectedIndex==itemCount+1)
        {
           // The top-ad position always leads back to the first flag.
           Ads.setTopHighlight(false);
          Ads.setBottomHighlight(false);
          selectedIndex=0;
        }
        else
        {
          // Ordinary step between flags clears both ad highlights first.
          Ads.setTopHighlight(false);
           Ads.setBottomHighlight(false);
          selectedIndex++;
        }
        
           
       break;   
      } //case KEY_NUM8
      case Canvas.KEY_NUM2:
      case -1:
      {
        if(!owner.playing)
          break;
        // Mirrors the down key, but from flag 0 the top ad is preferred, then the bottom ad, then
        // a wrap to the last flag.
        if(selectedIndex==0)
        {
          if(!Ads.isEnabled())
         {
            selectedIndex=itemCount-1;
         }
         
         else if(Ads.isTopAdReady())
          {
           if(!Ads.isTopHighlight())
           {
            Ads.setTopHighlight(true);
            Ads.setBottomHighlight(false);
             selectedIndex=itemCount+1;
           }
          
          }
          else if(!Ads.isBottomAdReady())
          {
            selectedIndex=itemCount-1;
          }
        else if(Ads.isBottomAdReady() && !Ads.isBottomHighlight())
         {
            Ads.setBottomHighlight(true);
             Ads.setTopHighlight(false);
             selectedIndex=itemCount;
          }
         
        }
        // -1, where the play screen leaves the selection on the top ad, moves up as itemCount+1
        // does.
        else if(selectedIndex==itemCount+1 || selectedIndex==-1)
        {
          
            if(Ads.isEnabled())
           {
            if(Ads.isBottomAdReady())
             {
               if(!Ads.isBottomHighlight())
               {
                 Ads.setBottomHighlight(true);
                 Ads.setTopHighlight(false);
                 selectedIndex=itemCount;
              }
               
             }
             else if(!Ads.isBottomAdReady())
             { 
               
                Ads.setTopHighlight(false);
                 Ads.setBottomHighlight(false);
                 selectedIndex=itemCount-1;
             }
              
            }
           
          
          
        }
        else if(selectedIndex==itemCount)
        {
          
          // Up from the bottom ad always returns to the last flag.
          Ads.setTopHighlight(false);
           Ads.setBottomHighlight(false);
          selectedIndex=itemCount-1;
        }
        else
        {
          
           Ads.setTopHighlight(false);
           Ads.setBottomHighlight(false);
          selectedIndex--;
          
        }
        
        break;
      }
      // Select key acts only through the ad calls.
      case -5:
      case Canvas.KEY_NUM5:
      {
        {
           if(Ads.isEnabled())
           {
            if(Ads.isTopHighlight())
            {
              if(Ads.isTopAdReady())
                         Ads.clickTopAd();
             
            }
            else if(Ads.isBottomHighlight())
           {
             if(Ads.isBottomAdReady())
               Ads.clickBottomAd();
           }
           
            
              
            }
          
           // A flag selection only prints; with a highlight set, the click happens above.
           if(!Ads.isTopHighlight() && !Ads.isBottomHighlight() )
           {
             System.out.println("Key Pressed....");
           }
        
        }
         break;
       }
     case -7:  
       {   
        System.out.println("BACK FROM ANIMATION SCREEN ============");
        // Leaving resets the selection and clears owner.playing, so navigation keys are ignored
        // until play starts again.
        owner.createMenu();
        selectedIndex=0;
        if(owner.soundPlaying)
        {
           owner.soundPlayer.stopPlayer(owner.soundPlayer.player);
           owner.soundPlaying=false;
        }
        owner.playing=false;
            
            break;
       }
      case -6:  
       {   
            // Example: index 7 becomes 8, wraps to 0, and /animation/1.png is loaded.
            animationIndex++;
            if(animationIndex == 8)    
            {
               animationIndex=0;
            }
        
        loadAnimationImage();
        
            break;
       }
     }
    
    
    }
  
}
