// Stand-in for IGlobalDialogCreator (org.jaaksi.pickerview), not served by any registry: only the member this app implements.
package org.jaaksi.pickerview.dialog;

import android.content.Context;

/** Makes the dialog for every picker that sets none of its own. */
public interface IGlobalDialogCreator {
    IPickerDialog create(Context context);
}
