/*
 * Describes one selectable choice of a configuration option: a name, a description, and required
 * and multiple flags set through plain accessors. Equality and hashing look at the name alone, so
 * two choices with the same name count as duplicates in a set even when their flags or
 * descriptions differ.
 */
package com.galvaro.config.meta;

/**
 * <p>
 * Meta data for a choice of a configuration option.
 * </p>
 * 
 */
public class OptionInfo {

    private String name;
    private boolean required;
    private boolean multiple;
    private String description;

    public OptionInfo() {
    }

    public OptionInfo(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public boolean isMultiple() {
        return multiple;
    }

    public void setMultiple(boolean multiple) {
        this.multiple = multiple;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof OptionInfo) {
            OptionInfo other = (OptionInfo) obj;
            // The reference test treats two null names as equal; otherwise a non-null name must
            // equal the other's, so names "a" and null are unequal in either order.
            return name == other.name || name != null && name.equals(other.name);
        }
        else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // A null name hashes to 0, which stays consistent with equals treating two null names as
        // equal.
        return name != null ? name.hashCode() : 0;
    }
}
