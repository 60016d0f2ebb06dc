/*
 * Presents a two-level testing menu: a top list of test groups and, for three of them, a sublist
 * of items. menuLevel records which list is showing; Check or selection on the top list swaps in
 * the matching sublist, and Back goes from a sublist to the top list or from the top list back to
 * the owner's feedback form. Every switch discards the current list and commands and creates new
 * ones, so the command fields refer to the list on screen.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

final class TestingScreen implements CommandListener {
    private FeedbackScreen owner;
    private Command checkCommand;
    private Command backCommand;
    private List menuList;
    /**
     * 0 for the top list, 1 to 3 for the sublist reached from that index of testNames.
     */
    private int menuLevel = 0;
    /**
     * Entries of the top list; indexes 1 to 3 also serve as the sublist titles.
     */
    private String[] testNames = new String[]{"Change Link Priority", "Basic Testing", "Ads related Testing", "SCMS Testing"};
    /**
     * Items of sublist 1, shown for "Basic Testing".
     */
    private String[] configItems = new String[]{"Config File", "User Agent", "IP Address"};
    /**
     * Items of sublist 2, shown for "Ads related Testing".
     */
    private String[] adItems = new String[]{"Advertisement", "Advertisement Details"};
    /**
     * Items of sublist 3, shown for "SCMS Testing".
     */
    private String[] linkItems = new String[]{"Master Link", "Upgrade Details Link", "App Details Link", "Free Apps Link", "Check Apps Price Link", "Feedback Link"};

    protected TestingScreen(FeedbackScreen owner) {
        super();
        this.owner = owner;
    }

    protected final void showMenu() {
        // Drops the previous list and commands before building the top list, whether coming back
        // from a sublist or entering afresh.
        if(this.menuList != null) {
            this.menuList.removeCommand(this.checkCommand);
            this.menuList.removeCommand(this.backCommand);
            this.menuList = null;
            this.checkCommand = null;
            this.backCommand = null;
            System.gc();
        }

        this.menuLevel = 0;
        // List type 3 is List.IMPLICIT, so selecting an entry also fires List.SELECT_COMMAND.
        this.menuList = new List("Testing Module", 3, this.testNames, null);
        this.checkCommand = new Command("Check", 4, 5);
        this.backCommand = new Command("Back", 7, 2);
        this.menuList.addCommand(this.checkCommand);
        this.menuList.addCommand(this.backCommand);
        this.menuList.setCommandListener(this);
        AdEngine.showScreen(this.menuList);
    }

    public final void commandAction(Command command, Displayable displayable) {
        // Check and the implicit select are handled the same way, so pressing an entry or choosing
        // Check both open it.
        if((command == this.checkCommand) || (command == List.SELECT_COMMAND)) {
            int selectedIndex = this.menuList.getSelectedIndex();
            // Only the top level reacts, and index 0 and any selection inside a sublist are
            // ignored; for example, index 2 on the top list opens "Ads related Testing" with its
            // two items and sets menuLevel to 2.
            if(this.menuLevel == 0 && selectedIndex != 0) {
                if(selectedIndex == 1) {
                    if(this.menuList != null) {
                        this.menuList.removeCommand(this.checkCommand);
                        this.menuList.removeCommand(this.backCommand);
                        this.menuList = null;
                        this.checkCommand = null;
                        this.backCommand = null;
                        System.gc();
                    }

                    // The level is set to the chosen index, which tells Back that a sublist is
                    // showing.
                    this.menuLevel = 1;
                    this.menuList = new List(this.testNames[1], 3, this.configItems, null);
                    // Commands are recreated for each list, so the identity checks above match
                    // only the newest ones.
                    this.checkCommand = new Command("Check", 4, 5);
                    this.backCommand = new Command("Back", 7, 2);
                    this.menuList.addCommand(this.checkCommand);
                    this.menuList.addCommand(this.backCommand);
                    this.menuList.setCommandListener(this);
                    AdEngine.showScreen(this.menuList);
                }
                else if(selectedIndex == 2) {
                    if(this.menuList != null) {
                        this.menuList.removeCommand(this.checkCommand);
                        this.menuList.removeCommand(this.backCommand);
                        this.menuList = null;
                        this.checkCommand = null;
                        this.backCommand = null;
                        System.gc();
                    }

                    this.menuLevel = 2;
                    this.menuList = new List(this.testNames[2], 3, this.adItems, null);
                    this.checkCommand = new Command("Check", 4, 5);
                    this.backCommand = new Command("Back", 7, 2);
                    this.menuList.addCommand(this.checkCommand);
                    this.menuList.addCommand(this.backCommand);
                    this.menuList.setCommandListener(this);
                    AdEngine.showScreen(this.menuList);
                }
                else if(selectedIndex == 3) {
                    if(this.menuList != null) {
                        this.menuList.removeCommand(this.checkCommand);
                        this.menuList.removeCommand(this.backCommand);
                        this.menuList = null;
                        this.checkCommand = null;
                        this.backCommand = null;
                        System.gc();
                    }

                    this.menuLevel = 3;
                    this.menuList = new List(this.testNames[3], 3, this.linkItems, null);
                    this.checkCommand = new Command("Check", 4, 5);
                    this.backCommand = new Command("Back", 7, 2);
                    this.menuList.addCommand(this.checkCommand);
                    this.menuList.addCommand(this.backCommand);
                    this.menuList.setCommandListener(this);
                    AdEngine.showScreen(this.menuList);
                }
            }
        }
        else if(command == this.backCommand) {
            if(this.menuLevel == 0) {
                // Back from the top list returns to the feedback form, which also resets the owner
                // to stage 0.
                this.owner.showForm();
            }
            else if((this.menuLevel == 1) || (this.menuLevel == 2) || (this.menuLevel == 3)) {
                // Back from any sublist rebuilds the top list, which resets menuLevel to 0.
                this.showMenu();
            }
        }
    }
}
