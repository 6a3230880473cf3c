package com.vallaria.tok;

/**
 * This class is a trigger class to be used by data binding.
 */
public class DataBindingTriggerClass {
}
