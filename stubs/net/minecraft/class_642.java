// Stand-in for Minecraft's ServerInfo (yarn name): an entry of the server list (name and address).
package net.minecraft;

public class class_642 {
    public String name;
    public String field_3761; // address

    public class_642(String name, String address) {
        this.name = name;
        this.field_3761 = address;
    }
}
