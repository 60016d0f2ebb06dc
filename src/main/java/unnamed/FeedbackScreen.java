/*
 * Drives a two-stage form: stage 0 collects a feedback message, and stage 1, reached by a hidden
 * code, asks for a password that opens the testing menu. The stage field decides what Submit and
 * Back mean, and each stage rebuilds the form and its commands from scratch. The testing screen
 * created here holds this object, so its Back can return to the feedback form.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

final class FeedbackScreen implements CommandListener {
    private Form form;
    private TextField messageField;
    private Command submitCommand;
    private Command backCommand;
    private AdEngine midlet;
    private TestingScreen testScreen;
    /**
     * 0 while the feedback message form is shown, 1 while the password form is shown.
     */
    private int stage = 0;

    protected FeedbackScreen(AdEngine midlet) {
        this.midlet = midlet;
        this.testScreen = new TestingScreen(this);
    }

    protected final void showForm() {
        try {
            // The earlier form is emptied before replacement; a failure here is only printed, so
            // the new form still gets built.
            if (this.form != null) {
                this.form.removeCommand(this.submitCommand);
                this.form.removeCommand(this.backCommand);
                this.form.deleteAll();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            this.form = null;
            this.messageField = null;
            this.backCommand = null;
            this.submitCommand = null;
            this.messageField = null;
            System.gc();
            // Resetting the stage makes Back lead to the main menu again, also when this is called
            // from the testing screen.
            this.stage = 0;
            this.form = new Form("Please submit your Feedback");
            // Up to 500 characters; constraint 0 is TextField.ANY.
            this.messageField = new TextField("Message", "", 500, 0);
            // Type 4 is Command.OK and type 7 Command.EXIT, here used as Back.
            this.submitCommand = new Command("Submit", 4, 5);
            this.backCommand = new Command("Back", 7, 2);
            this.form.append(this.messageField);
            this.form.addCommand(this.submitCommand);
            this.form.addCommand(this.backCommand);
            this.form.setCommandListener(this);
            AdEngine.showScreen(this.form);
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void commandAction(Command command, Displayable displayable) {
        if(command == this.submitCommand) {
            // In stage 0 only the hidden code is acted on; any other text leaves the form as it
            // is.
            if(this.stage == 0) {
                // A hidden code in the message field opens the password prompt for the testing menu
                if(this.messageField.getString().trim().equals("*12345*")) {
                    FeedbackScreen screen = this;
                    try {
                        if(screen.form != null) {
                            screen.form.removeCommand(screen.submitCommand);
                            screen.form.removeCommand(screen.backCommand);
                            screen.form.deleteAll();
                        }
                    }
                    catch(Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        screen.form = null;
                        screen.messageField = null;
                        screen.backCommand = null;
                        screen.submitCommand = null;
                        screen.messageField = null;
                        System.gc();
                        // Set before the new form is shown, so the next Submit checks a password
                        // instead.
                        screen.stage = 1;
                        screen.form = new Form("Please enter password");
                        // 20 characters at most; 65536 is TextField.PASSWORD, which masks the
                        // input.
                        messageField = new TextField("Password", "", 20, 65536);
                        submitCommand = new Command("Submit", 4, 5);
                        backCommand = new Command("Back", 7, 2);
                        form.append(messageField);
                        form.addCommand(submitCommand);
                        form.addCommand(backCommand);
                        form.setCommandListener(screen);
                        AdEngine.showScreen(form);
                    }
                    catch(Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            else if((this.stage == 1) && (messageField.getString().trim().equals("abcd"))) {
                this.testScreen.showMenu();
            }
        }
        else if(command == this.backCommand) {
            if(this.stage == 0) {
                this.midlet.buildMainMenu();
            }
            else if(this.stage == 1) {
                // Back from the password form rebuilds the feedback form in stage 0.
                this.showForm();
            }
        }
    }
}
