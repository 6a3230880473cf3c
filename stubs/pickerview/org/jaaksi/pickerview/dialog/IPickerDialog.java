// Stand-in for IPickerDialog (org.jaaksi.pickerview), not served by any registry: the dialog contract that the app's PickerDialog implements.
package org.jaaksi.pickerview.dialog;

import org.jaaksi.pickerview.picker.BasePicker;

/**
 * The window a picker is shown in. onCreate is called once with the picker: the dialog puts
 * picker.view() into its content, and on its confirm button calls picker.onConfirm() (which
 * hands the picked value to the picker's listener) and dismisses itself; on cancel it calls
 * picker.onCancel(). showDialog shows it, each time the picker's show() is called.
 */
public interface IPickerDialog {
    void onCreate(BasePicker picker);

    void showDialog();
}
