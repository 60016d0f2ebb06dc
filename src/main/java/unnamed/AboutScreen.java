/*
 * Builds the two "About" forms of the app from text assembled once in the constructor, and opens a
 * website link from them. The constructor prepares the logo and both texts; showAbout picks a form
 * by index, and showAboutForm registers this object as listener for the form's Back command and
 * the link item's Open command. Back hands control to the midlet's main menu, and Open passes the
 * website address to the platform, showing an alert on failure.
 */
package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.StringItem;

final class AboutScreen implements CommandListener, ItemCommandListener {
    /**
     * Owner midlet; used only to return to the main menu on Back.
     */
    private AdEngine midlet;
    private Image logoImage;
    private String websiteUrl = "http://www.vendor.example";
    private StringItem websiteItem;
    private String aboutProductText = "";
    private String aboutCompanyText = " ";
    private Form aboutForm;
    private Command backCommand;
    private Command openCommand;

    public AboutScreen(AdEngine midlet) {
        try {
            this.midlet = midlet;
            // Image.createImage throws rather than returning null when the resource is missing, so
            // a missing logo lands in the outer catch and skips the text setup below, leaving both
            // texts at their initial values.
            this.logoImage = Image.createImage("/newMigitalEngine/migitallogo.png");
            if(this.logoImage == null) {
                // Blank mutable image used as a placeholder logo of that size.
                this.logoImage = Image.createImage(109, 38);
            }

            AboutScreen screen = this;
            try {
                screen.aboutProductText = new StringBuffer().append(AdEngine.appName).append(" ~ Licensed Version ").append(AdEngine.version).append(" ~ ").append("Sample Softworks ~ ").append(" ~ copyright(c)2006-2011 ~ All Rights Reserved ~ ").toString();
                // Each "~"-separated piece becomes its own line of the product text.
                screen.aboutProductText = join(AdEngine.splitString(screen.aboutProductText, "~"));
                screen.aboutCompanyText = "Sample Softworks ! Email: info@vendor.example ! Sales: sales@vendor.example !  Support: support@vendor.example !  ! Phone: +00-000-0000000 ! Fax: +00-000-0000001 !  copyright(c)2006-2011 ! All Rights Reserved ! ";
                screen.aboutCompanyText = join(AdEngine.splitString(screen.aboutCompanyText, "!"));
            }
            catch(Exception e) {
                System.out.println(new StringBuffer().append("setaboutsubMenu Exception in set_MenuString_about_sub = ").append(e).toString());
            }
        }
        catch(Exception e) {
            System.out.println(new StringBuffer().append("Exception in about = ").append(e).toString());
        }

    }

    /**
     * Concatenates the parts with a newline after each one, so {"a", "b"} gives "a\nb\n" and an
     * empty array gives "".
     */
    private static String join(String[] parts) {
        String ret = "";
        for(int index = 0;index < parts.length;index++) {
            ret = new StringBuffer().append(ret).append(parts[index]).append("\n").toString();
        }
        return ret;
    }

    private static void showAlert(String text) {
        try {
            // No title and no image; Alert.FOREVER keeps the alert up until the user picks
            // Dismiss.
            Alert alert = new Alert("", text, null, AlertType.INFO);
            alert.setTimeout(Alert.FOREVER);
            alert.addCommand(Alert.DISMISS_COMMAND);
            AdEngine.showScreen(alert);

        }
        catch(Exception e) {
            e.printStackTrace();
        }

    }

    public final void commandAction(Command command, Item item) {
        if(command == this.openCommand) {
            String url;
            // Only the website item carries this label; any other item leaves without action.
            if(item.getLabel().equals("Website :")) {
                url = websiteUrl;
            }
            else {
                return;
            }

            try {
                // Only http: addresses reach the platform request; any other address is ignored
                // silently.
                if(url.startsWith("http:")) {
                    AdEngine.openPlatformUrl(url);
                }
            }
            catch(SecurityException e) {
                AboutScreen.showAlert("Unable to establish Connection !");
            }
            catch(Exception e) {
                AboutScreen.showAlert("Unable to establish Connection !");
            }

        }

    }

    public final void commandAction(Command command, Displayable displayable) {
        if(command == this.backCommand) {
            try {
                this.midlet.buildMainMenu();
                return;
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Builds a fresh form and commands on every call, replacing the previous ones; because the
     * commandAction methods compare against the current command fields, only commands of the
     * newest form are recognized.
     */
    private void showAboutForm(String title, String text) {
        this.aboutForm = new Form(title);
        this.websiteItem = new StringItem("Website :", this.websiteUrl, Item.HYPERLINK);
        // Type 2 is Command.BACK for both commands; Back has priority 0 and Open 1, and a lower
        // value ranks higher.
        this.backCommand = new Command("Back", 2, 0);
        this.openCommand = new Command("Open", 2, 1);
        this.aboutForm.addCommand(this.backCommand);
        if(title.equals("About Company")) {
            // The logo appears only on the company form.
            this.aboutForm.append(this.logoImage);
        }

        // The leading newline starts the text on its own line below the logo or title.
        this.aboutForm.append(new StringBuffer().append("\n").append(text).toString());
        this.aboutForm.append(this.websiteItem);
        // Making Open the default command lets selecting the hyperlink trigger the item-level
        // commandAction.
        this.websiteItem.setDefaultCommand(this.openCommand);
        this.websiteItem.setItemCommandListener(this);
        this.aboutForm.setCommandListener(this);
        AdEngine.showScreen(this.aboutForm);
    }

    /**
     * Index 0 shows the product form and 1 the company form; any other value shows nothing.
     */
    protected final void showAbout(int index) {
        if(index == 0) {
            this.showAboutForm("About Product", this.aboutProductText);
        }
        else if(index == 1) {
            this.showAboutForm("About Company", this.aboutCompanyText);
        }

    }
}
