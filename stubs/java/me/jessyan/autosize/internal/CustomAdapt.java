// Stand-in for AndroidAutoSize's CustomAdapt (me.jessyan.autosize; not served here): how a screen asks to be scaled (by width or height, against a size in dp). No auto-size engine runs here.
package me.jessyan.autosize.internal;

public interface CustomAdapt {

    boolean isBaseOnWidth();

    float getSizeInDp();
}
