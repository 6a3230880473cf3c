/*
 * Empty view model for the profile step; it holds no state.
 */
package com.vallaria.tok.activity.fragment.userRegWizard;

import androidx.lifecycle.ViewModel;

public class WizardUserRegisterViewModel extends ViewModel {
}
