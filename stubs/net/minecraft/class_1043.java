// Stand-in for Minecraft's NativeImageBackedTexture (yarn name): a texture made from an image in memory.
package net.minecraft;

public class class_1043 extends class_1044 {
    private class_1011 image;

    public class_1043(class_1011 image) {
        this.image = image;
    }

    /** Stand-in (getImage): the image, null once closed. */
    public class_1011 getImage() {
        return image;
    }

    @Override
    public void close() {
        if (image != null) {
            image.close();
            image = null;
        }
    }
}
