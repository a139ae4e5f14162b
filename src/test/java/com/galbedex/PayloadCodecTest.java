package com.galbedex;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import com.galbedex.net.ConfirmPayload;
import com.galbedex.net.CosmeticosPayload;
import com.galbedex.net.ImagePayloads;
import com.galbedex.net.LangPayload;
import com.galbedex.net.LinksPayload;
import com.galbedex.net.NavPayload;
import com.galbedex.net.NoticeC2SPayload;
import com.galbedex.net.OpenNavPayload;
import com.galbedex.net.OpenScreenPayload;
import com.galbedex.net.PanelRow;
import com.galbedex.net.PrefsPayloads;
import com.galbedex.net.RunNavPayload;
import com.galbedex.net.ScreenDataPayload;
import com.galbedex.net.TemplatePayload;

import io.netty.buffer.Unpooled;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** Every payload of net/ survives its own CODEC: what is encoded decodes equal, with no byte left over. */
class PayloadCodecTest {

    private static <T> T roundTrip(class_9139<class_9129, T> codec, T value) {
        class_9129 buf = new class_9129(Unpooled.buffer(), null);
        codec.encode(buf, value);
        T back = codec.decode(buf);
        assertEquals(0, buf.readableBytes(), "bytes left over for " + value);
        return back;
    }

    private static <T> void same(class_9139<class_9129, T> codec, T value) {
        assertEquals(value, roundTrip(codec, value));
    }

    @Test
    void everyPayloadRoundTripsThroughItsCodec() {
        NavPayload.Screen screen = new NavPayload.Screen("pets/equipo", "§lMascotas", "sub ñ", "item:minecraft:bone",
                List.of("\u0001lbl:FF0000", "línea"),
                List.of(new NavPayload.ScreenRow("perfil", "Equipo", "a\u001eb", "infopanel:screen:pets/x", 0x200 | 0x80, 64)),
                4, "#22D3EE", true, NavPayload.Screen.ESTILO_SENDA, 37, Map.of(NavPayload.Screen.ANCHO, "1"));
        NavPayload.Notice notice = new NavPayload.Notice("pets:huevo#123", "Título", "Cuerpo", "bell", "infopanel:textures/x.png",
                new NavPayload.NoticeExtra(List.of(new NavPayload.NoticeAction("Ir", "/spawn")), 2, 1_797_587_802_824L));

        same(ConfirmPayload.CODEC, new ConfirmPayload("¿Seguro?", "infopanel:screen:pets/borrar"));
        same(CosmeticosPayload.Sync.CODEC, new CosmeticosPayload.Sync(List.of(new CosmeticosPayload.Prenda(UUID.randomUUID(), "helmet", 3))));
        same(ImagePayloads.Manifest.CODEC, new ImagePayloads.Manifest(List.of(
                new ImagePayloads.Entrada("fondos", "0_holograma.png", "abc", 0),
                new ImagePayloads.Entrada("glifos", "corazon.png", "def", 0xF0001))));
        same(ImagePayloads.Request.CODEC, new ImagePayloads.Request(List.of(new ImagePayloads.Entrada("iconos", "spawn.png", "1"))));
        ImagePayloads.Data data = new ImagePayloads.Data("iconos", "spawn.png", "h", new byte[]{1, 2, (byte) 0xFF});
        ImagePayloads.Data dataBack = roundTrip(ImagePayloads.Data.CODEC, data);
        assertEquals(List.of(data.tipo(), data.nombre(), data.hash()), List.of(dataBack.tipo(), dataBack.nombre(), dataBack.hash()));
        assertArrayEquals(data.datos(), dataBack.datos());
        same(LangPayload.CODEC, new LangPayload("{\"infopanel.confirm\":\"Sí\"}"));
        same(LinksPayload.CODEC, new LinksPayload("https://discord.gg/x", true, "https://tienda", ""));
        same(NavPayload.CODEC, new NavPayload(
                List.of(new NavPayload.Cat("Básicos", "cat_basics", List.of(
                        new NavPayload.Entry("Spawn", "/spawn", "spawn", 7, "sub", true),
                        new NavPayload.Entry("VIP", "", "spawn", 0, NavPayload.Entry.bloqueada("Necesitas VIP"), false)))),
                List.of(notice), List.of(screen), new NavPayload.Policy(true, -1, 2, 6),
                new NavPayload.Featured("Evento", "hoy", "hunt", "/warp evento", 42L),
                List.of(new NavPayload.PokemonAction("curar", "Curar", "/heal %uuid%", "Cura", List.of("pc", "summary"))),
                List.of(new NavPayload.AppQueAvisa("tienda", "Tienda", "tienda", false))));
        same(NoticeC2SPayload.CODEC, new NoticeC2SPayload("dismissMany", "a,b,c"));
        same(OpenNavPayload.CODEC, new OpenNavPayload("guide/faq"));
        same(OpenScreenPayload.CODEC, new OpenScreenPayload("pets/equipo", true));
        same(PrefsPayloads.Sync.CODEC, new PrefsPayloads.Sync("{\"detail\":2}"));
        same(PrefsPayloads.Update.CODEC, new PrefsPayloads.Update("{\"style\":1}"));
        same(RunNavPayload.CODEC, new RunNavPayload("/spawn"));
        same(ScreenDataPayload.CODEC, new ScreenDataPayload(screen));
        same(ScreenDataPayload.CODEC, new ScreenDataPayload(new NavPayload.Screen("s", "t", List.of())));
        same(TemplatePayload.CODEC, new TemplatePayload("SERVIDOR", "www", TemplatePayload.packFlags(true, 5),
                List.of(new PanelRow("money", "Dinero", "1.000", PanelRow.COL_GREEN, 50, "50%"), new PanelRow("star", "Clan", "—", 1)),
                "tex:logo", "17/12/2026 | 09:55", 0xFF0BBEFB, 35, "MONEDAS"));
    }
}
