/*
 * Declares an empty class that holds no state and defines no behavior.
 */
package com.evtezo.autosellutils.commands;

public class AutoSellUtilsCommand {
}
