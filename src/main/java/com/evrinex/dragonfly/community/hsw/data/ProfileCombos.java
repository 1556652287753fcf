/*
 * A plain bean holding five lists of ComboItem options: genders, styles, utypes, profs and tools.
 * Each setter stores the given list reference as is. Nothing is initialised, so each getter
 * returns null until its setter has been called.
 */
package com.evrinex.dragonfly.community.hsw.data;

import java.util.List;

public class ProfileCombos 
{
    private List<ComboItem> genders;
    private List<ComboItem> styles;
    private List<ComboItem> utypes;
    private List<ComboItem> profs;
    private List<ComboItem> tools;

    public List<ComboItem> getGenders() 
    {
        return genders;
    }

    public void setGenders(List<ComboItem> genders)
    {
        this.genders = genders;
    }

    public List<ComboItem> getStyles() 
    {
        return styles;
    }

    public void setStyles(List<ComboItem> styles)
    {
        this.styles = styles;
    }

    public List<ComboItem> getUtypes()
    {
        return utypes;
    }

    public void setUtypes(List<ComboItem> utypes)
    {
        this.utypes = utypes;
    }
    
    public List<ComboItem> getProfs()
    {
        return profs;
    }

    public void setProfs(List<ComboItem> profs)
    {
        this.profs = profs;
    }

    public List<ComboItem> getTools()
    {
        return tools;
    }

    public void setTools(List<ComboItem> tools)
    {
        this.tools = tools;
    }
}
