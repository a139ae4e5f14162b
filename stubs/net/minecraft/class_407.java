// Stand-in for Minecraft's ConfirmLinkScreen (yarn name): asks before opening a link; the answer goes to the callback.
package net.minecraft;

import it.unimi.dsi.fastutil.booleans.BooleanConsumer;

public class class_407 extends class_437 {
    private final BooleanConsumer callback;
    private final String link;
    private final boolean linkTrusted;

    public class_407(BooleanConsumer callback, String link, boolean linkTrusted) {
        super(class_2561.method_43470(linkTrusted ? "Do you want to open this link or copy it to your clipboard?"
                : "Are you sure you want to open the following website?"));
        this.callback = callback;
        this.link = link;
        this.linkTrusted = linkTrusted;
    }

    @Override
    protected void method_25426() {
        int y = field_22790 / 2 + 10;
        int x = field_22789 / 2 - 155;
        method_37063(class_4185.method_46430(class_2561.method_43470("Open in Browser"), b -> answer(true))
                .method_46434(x, y, 100, 20).method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43470("Copy to Clipboard"), b -> {
            // Unlike Minecraft, which puts the link on the system clipboard, this stub only prints
            // it to standard output. Both then answer no.
            System.out.println("[clipboard] " + link);
            answer(false);
        }).method_46434(x + 105, y, 100, 20).method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43470("Cancel"), b -> answer(false))
                .method_46434(x + 210, y, 100, 20).method_46431());
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);
        int tw = field_22793.method_27525(title);
        context.method_51439(field_22793, title, (field_22789 - tw) / 2, field_22790 / 2 - 40, 0xFFFFFFFF, true);
        int lw = field_22793.method_1727(link);
        context.method_51433(field_22793, link, (field_22789 - lw) / 2, field_22790 / 2 - 20, 0xFFFFFFFF, true);
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (keyCode == 256) { // Escape answers no
            answer(false);
            return true;
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    /** Stand-in: the user's answer, as the buttons give it. */
    public void answer(boolean open) {
        callback.accept(open);
    }

    public String getLink() {
        return link;
    }

    public boolean isLinkTrusted() {
        return linkTrusted;
    }
}
