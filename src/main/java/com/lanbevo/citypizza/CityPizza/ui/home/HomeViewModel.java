package com.lanbevo.citypizza.CityPizza.ui.home;

import androidx.lifecycle.ViewModel;

/**
 * The home screen's ViewModel. The screen keeps its data in Utility.mem().
 */
public class HomeViewModel extends ViewModel {
}
