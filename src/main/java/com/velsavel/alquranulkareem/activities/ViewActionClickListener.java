package com.velsavel.alquranulkareem.activities;

import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.datepicker.l_2;

import q4.ActionDelegate;
import q4.ClearTextDelegate;
import q4.PasswordToggleDelegate;

/**
 * kind picks the action, and owner's type depends on it. Kind 1 is TranslationActivity's error
 * view, which retries the plugin list load.
 */
public final class ViewActionClickListener implements View.OnClickListener {
    public final Object owner;
    public final int kind;

    public ViewActionClickListener(int i3,Object obj) {
        this.kind = i3;
        this.owner = obj;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Object obj = this.owner;
        switch (this.kind) {
            case 0:
                Main2Activity.onRabbanaClick((Main2Activity) obj,view);
                return;
            case 1:
                ((TranslationActivity) obj).retry();
                return;
            case 2:
                l_2 picker = (l_2) obj;
                int value = l_2.a0_3;
                picker.i();
                throw null;
            case 3:
                // Does nothing when the delegate has no EditText. Otherwise clears the text and
                // then refreshes the delegate's state.
                ClearTextDelegate clearTextDelegate = (ClearTextDelegate) obj;
                EditText editText = clearTextDelegate
                        .editText;
                if (editText != null) {
                    Editable text = editText
                            .getText();
                    if (text != null)
                        text.clear();

                    clearTextDelegate.updateState();
                    return;
                }
                return;
            case 4:
                ((ActionDelegate) obj).performAction();
                return;
            default:
                // Toggles between hidden and visible password text.
                PasswordToggleDelegate toggleDelegate = (PasswordToggleDelegate) obj;
                final TextView textField = toggleDelegate.textField;
                if (textField != null) {
                    // Cursor position is saved before the transformation changes and restored
                    // afterward, because changing the transformation can move it. -1 means no
                    // selection, and it is not restored.
                    int selectionEnd = textField.getSelectionEnd();
                    boolean isHidden = false;
                    TextView field = toggleDelegate.textField;
                    if (field != null) {
                        final TransformationMethod method = field.getTransformationMethod();
                        if (method instanceof PasswordTransformationMethod) {
                            isHidden = true;
                        }
                    }
                    // Hidden means a PasswordTransformationMethod is set, so it is removed to show
                    // the text. Otherwise it is set to hide the text.
                    if (isHidden)
                        toggleDelegate.textField.setTransformationMethod(null);
                    else
                        toggleDelegate.textField.setTransformationMethod(PasswordTransformationMethod.getInstance());

                    if (selectionEnd >= 0)
                        toggleDelegate.textField.setSelection(selectionEnd);

                    toggleDelegate
                            .updateState();
                }
        }
    }
}
