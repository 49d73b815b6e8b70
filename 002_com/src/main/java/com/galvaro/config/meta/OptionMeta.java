/*
 * Holds the description of one configuration option: its name, type, default value, description,
 * enabled, visible and mandatory flags, and an ordered set of choices. Each field has a plain
 * getter and setter with no checks. A setter simply replaces the value, the flags start false, and
 * the other fields start null.
 */
package com.galvaro.config.meta;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * <p>
 * Meta data for a configuration option.
 * </p>
 * 
 */
public class OptionMeta {

    private String name;
    private OptionType type;
    private boolean enabled;
    private boolean visible;
    private boolean mandatory;
    private Object defaultValue;
    private String description;
    /**
     * A LinkedHashSet keeps choices in insertion order. Because OptionInfo equality uses only the
     * name, adding a second choice with an existing name leaves the first one in place.
     */
    private LinkedHashSet<OptionInfo> choices;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public OptionType getType() {
        return type;
    }

    public void setType(OptionType type) {
        this.type = type;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isMandatory() {
        return mandatory;
    }

    public void setMandatory(boolean mandatory) {
        this.mandatory = mandatory;
    }

    public Object getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(Object defaultValue) {
        this.defaultValue = defaultValue;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Returns the stored set itself, typed as Set, so changes made through it affect this object;
     * it stays null until setChoices is called.
     */
    public Set<OptionInfo> getChoices() {
        return choices;
    }

    public void setChoices(LinkedHashSet<OptionInfo> choices) {
        this.choices = choices;
    }
}
