package com.evrinex.dragonfly.community.hsw.data;

/**
 * One choice of a profile form combo box; ProfileCombos holds one list of these per combo. Nothing
 * reads its contents yet, so it carries none.
 */
public class ComboItem
{
}
