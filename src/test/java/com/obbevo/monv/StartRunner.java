package com.obbevo.monv;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.Toast;

import com.quicksdk.User;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: Android launches UnityPlayerActivity (Robolectric is the host here), then this plays
 * the game's part from the script named by -Dscript, a line at a time:
 * {@code <name> <args...>} calls that public method of SdkCenter, else of the activity, else of
 * the ActivityController (pause, resume, stop, restart, destroy...); {@code click <text>} clicks
 * that button of the dialog showing; {@code set <key> <value>} sets a stand-in setting;
 * {@code switchAccount} switches account from the SDK's own menu. After each step it prints what
 * a person and the game see. Its name keeps it out of plain {@code mvn test}.
 */
public class StartRunner extends StartedGame {
    private Dialog lastDialog;
    private Toast lastToast;

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        start();
        show();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("script")))) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            String[] words = line.split(" ", 2);
            String rest = words.length > 1 ? words[1] : "";
            if (words[0].equals("click")) {
                if (!click(rest)) System.out.println("no button " + rest);
            } else if (words[0].equals("set")) {
                String[] setting = rest.split(" ", 2);
                System.setProperty(setting[0], setting[1]);
            } else if (words[0].equals("switchAccount")) {
                User.getInstance().switchAccount();
            } else {
                call(words[0], rest);
            }
            show();
        }
    }

    private void call(String name, String rest) throws Exception {
        for (Object target : new Object[] {null, activity, controller}) {
            Class<?> type = target == null ? SdkCenter.class : target.getClass();
            for (Method method : type.getMethods()) {
                if (!method.getName().equals(name) || target == null && !Modifier.isStatic(method.getModifiers())) continue;
                Class<?>[] types = method.getParameterTypes();
                String[] texts = types.length == 0 ? new String[0] : rest.split(" ", types.length);
                if (texts.length != types.length) continue;
                Object[] args = new Object[types.length];
                for (int i = 0; i < args.length; i++) {
                    args[i] = types[i] == int.class ? Integer.valueOf(texts[i])
                            : types[i] == boolean.class ? Boolean.valueOf(texts[i]) : texts[i];
                }
                try {
                    Object result = method.invoke(target, args);
                    if (method.getReturnType() != void.class && result != target) System.out.println("= " + result);
                } catch (InvocationTargetException e) {
                    System.out.println("thrown " + e.getCause());
                }
                return;
            }
        }
        System.out.println("no method " + name);
    }

    private void show() {
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != lastDialog && dialog instanceof AlertDialog) {
            lastDialog = dialog;
            AlertDialog alert = (AlertDialog) dialog;
            System.out.println("dialog: " + shadowOf(alert).getTitle() + " / " + shadowOf(alert).getMessage()
                    + " [" + alert.getButton(AlertDialog.BUTTON_POSITIVE).getText()
                    + "] [" + alert.getButton(AlertDialog.BUTTON_NEGATIVE).getText() + "]");
        }
        if (ShadowToast.getLatestToast() != lastToast) {
            lastToast = ShadowToast.getLatestToast();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        System.out.println("player shown: " + playerShown()
                + ", finishing: " + activity.isFinishing());
    }
}
