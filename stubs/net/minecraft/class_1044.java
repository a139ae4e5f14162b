// Stand-in for Minecraft's AbstractTexture (yarn name): a texture known to the texture manager.
package net.minecraft;

public abstract class class_1044 implements AutoCloseable {
    private boolean bilinear;
    private boolean mipmap;

    public void method_4527(boolean bilinear, boolean mipmap) { // setFilter
        this.bilinear = bilinear;
        this.mipmap = mipmap;
    }

    /** Stand-in: the filter last set. */
    public boolean bilinear() {
        return bilinear;
    }

    public boolean mipmap() {
        return mipmap;
    }

    @Override
    public void close() {
    }
}
