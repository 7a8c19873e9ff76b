/*
 * Callback interface with one handler per button of a generic dialog.
 */
package com.galvivik.scratch.logoquiz2.interfaces;

public interface GenericDialogListener {
    void onClickGenDialogBtnOk();

    void onClickGenDialogBtnCancel();

    void onClickGenDialogBtnQuit();
}
