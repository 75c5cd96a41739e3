// Stand-in for com.rt.printerlibrary.cmd.TscFactory: makes a TSC command builder for the RT label printer.
package com.rt.printerlibrary.cmd;

public class TscFactory {
    public Cmd create() {
        return new Cmd();
    }
}
