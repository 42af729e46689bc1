package com.example.skmishra.plates.Data;

/**
 * A phone contact offered for an email invitation: display name, address and whether it is picked.
 */
public class contactsClass {
    String name,email;
    boolean selected;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
