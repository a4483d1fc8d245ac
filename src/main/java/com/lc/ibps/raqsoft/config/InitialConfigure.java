/*
 * Declares an empty configuration class with no fields or methods.
 */
package com.lc.ibps.raqsoft.config;

public class InitialConfigure {

}
