package com.galbedex.net;

import com.galbedex.InfoPanelServer;

import io.netty.buffer.ByteBuf;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record NavPayload(List<Cat> cats, List<Notice> notices, List<Screen> screens,
                         Policy policy, Featured featured,
                         List<PokemonAction> pokemonActions, List<AppQueAvisa> avisos) implements class_8710 {

    public static final class_8710.class_9154<NavPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("infopanel", "nav"));

    public static final class_9139<class_9129, NavPayload> CODEC = class_9139.method_56438(
            (payload, buf) -> {
                Cat.CODEC.method_56433(class_9135.method_56363()).encode(buf, payload.cats());
                Notice.CODEC.method_56433(class_9135.method_56363()).encode(buf, payload.notices());
                Screen.CODEC.method_56433(class_9135.method_56363()).encode(buf, payload.screens());
                Policy.CODEC.encode(buf, payload.policy());
                Featured.CODEC.encode(buf, payload.featured());
                PokemonAction.CODEC.method_56433(class_9135.method_56363()).encode(buf, payload.pokemonActions());
                // Los avisos de apps van al final del paquete.
                AppQueAvisa.CODEC.method_56433(class_9135.method_56363()).encode(buf, payload.avisos());
            },
            buf -> new NavPayload(
                    Cat.CODEC.method_56433(class_9135.method_56363()).decode(buf),
                    Notice.CODEC.method_56433(class_9135.method_56363()).decode(buf),
                    Screen.CODEC.method_56433(class_9135.method_56363()).decode(buf),
                    Policy.CODEC.decode(buf),
                    Featured.CODEC.decode(buf),
                    PokemonAction.CODEC.method_56433(class_9135.method_56363()).decode(buf),
                    AppQueAvisa.CODEC.method_56433(class_9135.method_56363()).decode(buf)
            )
    );

    /** Snapshot sin acciones de Pokémon ni avisos de apps. */
    public NavPayload(List<Cat> cats, List<Notice> notices, List<Screen> screens, Policy policy, Featured featured) {
        this(cats, notices, screens, policy, featured, List.of(), List.of());
    }

    /** Snapshot sin avisos de apps. */
    public NavPayload(List<Cat> cats, List<Notice> notices, List<Screen> screens, Policy policy,
                      Featured featured, List<PokemonAction> pokemonActions) {
        this(cats, notices, screens, policy, featured, pokemonActions, List.of());
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }

    private static String nz(String s) { return s == null ? "" : s; }

    /** Detalle de una notificación: acciones, tipo y caducidad. Empaquetado aparte para
     *  caber en el límite de 6 campos por record del codec. */
    public record NoticeExtra(List<NoticeAction> actions, int type, long expiresAt) {
        public static final NoticeExtra EMPTY = new NoticeExtra(List.of(), 0, 0L);
        public static final class_9139<class_9129, NoticeExtra> CODEC = class_9139.method_56436(
                NoticeAction.CODEC.method_56433(class_9135.method_56363()), NoticeExtra::actions,
                class_9135.field_48550, NoticeExtra::type,
                class_9135.field_48551, NoticeExtra::expiresAt,
                NoticeExtra::new
        );
    }

    public record Notice(String id, String title, String body, String icon, String image, NoticeExtra extra) {
        public static final class_9139<class_9129, Notice> CODEC = class_9139.method_58025(
                class_9135.field_48554, Notice::id,
                class_9135.field_48554, Notice::title,
                class_9135.field_48554, Notice::body,
                class_9135.field_48554, Notice::icon,
                class_9135.field_48554, Notice::image,
                NoticeExtra.CODEC, Notice::extra,
                Notice::new
        );

        // Accesores que delegan en extra (valores por defecto si falta).
        public List<NoticeAction> actions() { return extra == null ? List.of() : extra.actions(); }
        public int type() { return extra == null ? 0 : extra.type(); }
        public long expiresAt() { return extra == null ? 0L : extra.expiresAt(); }

        /** Hay cuerpo, imagen o acciones que mostrar. */
        public boolean expandable() {
            return (body != null && !body.isEmpty()) || (image != null && !image.isEmpty()) || !actions().isEmpty();
        }
    }

    public record Policy(boolean lockSource, int wallpaper, int theme, int cols) {
        /** Sin política impuesta. */
        public static final Policy FREE = new Policy(false, -1, -1, 0);
        public static final class_9139<class_9129, Policy> CODEC = class_9139.method_56905(
                class_9135.field_48547, Policy::lockSource,
                class_9135.field_48550, Policy::wallpaper,
                class_9135.field_48550, Policy::theme,
                class_9135.field_48550, Policy::cols,
                Policy::new
        );
    }

    public record Featured(String title, String subtitle, String icon, String command, long until) {
        public static final Featured EMPTY = new Featured("", "", "", "", 0L);
        /** Sin título no hay destacado. */
        public boolean isEmpty() { return title == null || title.isBlank(); }

        public static final class_9139<class_9129, Featured> CODEC = class_9139.method_56906(
                class_9135.field_48554, Featured::title,
                class_9135.field_48554, Featured::subtitle,
                class_9135.field_48554, Featured::icon,
                class_9135.field_48554, Featured::command,
                class_9135.field_48551, Featured::until,
                Featured::new
        );
    }

    public record Entry(String label, String command, String icon, int badge, String subtitle, boolean confirm) {
        /** Marca al inicio del subtítulo de una entrada bloqueada. */
        public static final char BLOQUEADA = '\u0007';

        public boolean locked() { return subtitle != null && subtitle.indexOf(BLOQUEADA) == 0; }
        public String subtitleVisible() { return locked() ? subtitle.substring(1) : subtitle; }
        public static String bloqueada(String motivo) {
            return BLOQUEADA + (motivo == null ? "" : motivo);
        }

        public static final class_9139<class_9129, Entry> CODEC = class_9139.method_58025(
                class_9135.field_48554, Entry::label,
                class_9135.field_48554, Entry::command,
                class_9135.field_48554, Entry::icon,
                class_9135.field_48550, Entry::badge,
                class_9135.field_48554, Entry::subtitle,
                class_9135.field_48547, Entry::confirm,
                Entry::new
        );
    }

    public record Cat(String label, String icon, List<Entry> entries) {
        public static final class_9139<class_9129, Cat> CODEC = class_9139.method_56436(
                class_9135.field_48554, Cat::label,
                class_9135.field_48554, Cat::icon,
                Entry.CODEC.method_56433(class_9135.method_56363()), Cat::entries,
                Cat::new
        );
    }

    /**
     * Fila o celda de una pantalla. flags es una suma de bits; cada accesor de abajo lee uno.
     */
    public record ScreenRow(String icon, String text, String subtitle, String command, int flags, int qtyMax) {

        public static final class_9139<class_9129, ScreenRow> CODEC = class_9139.method_58025(
                class_9135.field_48554, ScreenRow::icon,
                class_9135.field_48554, ScreenRow::text,
                class_9135.field_48554, ScreenRow::subtitle,
                class_9135.field_48554, ScreenRow::command,
                class_9135.field_48550, ScreenRow::flags,
                class_9135.field_48550, ScreenRow::qtyMax,
                ScreenRow::new
        );

        public boolean confirm()  { return (flags & 0x01) != 0; }
        public boolean quantity() { return (flags & 0x02) != 0; }
        public boolean chip()     { return (flags & 0x04) != 0; }
        public boolean grid()     { return (flags & 0x08) != 0; }
        public boolean celdaAncha() { return (flags & 0x00800000) != 0; }
        public boolean todas() { return (flags & 0x04000000) != 0; }
        public boolean interruptor() { return (flags & 0x01000000) != 0; }
        public boolean encendido() { return (flags & 0x02000000) != 0; }
        public boolean stay() { return (flags & 0x10) != 0; }
        public boolean header() { return (flags & 0x20) != 0; }
        public boolean half() { return (flags & 0x40) != 0; }
        public boolean highlighted() { return (flags & 0x80) != 0; }
        public boolean footer() { return (flags & 0x100) != 0; }
        public boolean card() { return (flags & 0x200) != 0; }
        public boolean infoCard() { return (flags & 0x800) != 0; }
        public boolean compact() { return (flags & 0x1000) != 0; }
        public boolean strip() { return (flags & 0x80000) != 0; }
        public boolean push() { return (flags & 0x2000) != 0; }
        public boolean banner() { return (flags & 0x400) != 0; }
        public boolean wheelPrev() { return (flags & 0x4000) != 0; }
        public boolean wheelNext() { return (flags & 0x8000) != 0; }
        public boolean mini() { return (flags & 0x00010000) != 0; }
        public boolean reel() { return (flags & 0x20000) != 0; }
        public boolean hold() { return (flags & 0x40000) != 0; }
        /** Comando para quitar: el texto del subtítulo tras el carácter 3, hasta el carácter 30
         *  o el final; vacío si no lo hay. */
        public String comandoQuitar() {
            if (subtitle == null) return "";
            int a = subtitle.indexOf(3);
            if (a < 0) return "";
            int z = subtitle.indexOf(30, a + 1);
            return z < 0 ? subtitle.substring(a + 1) : subtitle.substring(a + 1, z);
        }
        public boolean tab() { return (flags & 0x100000) != 0; }
        public boolean parrafo() { return (flags & 0x200000) != 0; }
        public boolean atras() { return (flags & 0x400000) != 0; }
    }

    /**
     * Una pantalla de datos: cabecera (image, subtitle, info) y filas. gridColumns se limita a
     * 12 al copiar con conColumnas. extras son pares clave-valor sueltos.
     */
    public record Screen(String id, String title, String subtitle, String image, List<String> info, List<ScreenRow> rows, int gridColumns, String heroTint, boolean volatil, int gridStyle, int gridFill, Map<String, String> extras) {
        /** Clave de extras. */
        public static final String ANCHO = "ancho";
        /** Clave de extras. */
        public static final String RETRATO_LATERAL = "retrato_lateral";
        private static final class_9139<ByteBuf, List<String>> TEXTOS = class_9135.field_48554.method_56433(class_9135.method_56363());
        private static final class_9139<class_9129, List<ScreenRow>> FILAS = ScreenRow.CODEC.method_56433(class_9135.method_56363());
        /** Tope de extras por pantalla que viajan en el paquete. */
        private static final int MAX_EXTRAS = 64;
        public static final class_9139<class_9129, Screen> CODEC = class_9139.method_56437(
                (class_9129 buf, Screen value) -> {
                    class_9135.field_48554.encode(buf, nz(value.id()));
                    class_9135.field_48554.encode(buf, nz(value.title()));
                    class_9135.field_48554.encode(buf, nz(value.subtitle()));
                    class_9135.field_48554.encode(buf, nz(value.image()));
                    TEXTOS.encode(buf, value.info());
                    FILAS.encode(buf, value.rows());
                    class_9135.field_48550.encode(buf, value.gridColumns());
                    class_9135.field_48554.encode(buf, value.heroTint() == null ? "" : value.heroTint());
                    class_9135.field_48547.encode(buf, value.volatil());
                    class_9135.field_48550.encode(buf, value.gridStyle());
                    class_9135.field_48550.encode(buf, value.gridFill() + 1); // desplazado en uno: -1 viaja como 0
                    Map<String, String> ex = value.extras();
                    int n = Math.min(ex.size(), MAX_EXTRAS);
                    if (ex.size() > MAX_EXTRAS) {
                        InfoPanelServer.LOGGER.warn("[InfoPanel] la pantalla '{}' manda {} extras y el tope son {}: se recortan. Quien la sirve esta metiendo mas de lo que cabe.", nz(value.id()), ex.size(), MAX_EXTRAS);
                    }
                    class_9135.field_48550.encode(buf, n);
                    int i = 0;
                    for (Map.Entry<String, String> e : ex.entrySet()) {
                        if (i++ >= n) break;
                        class_9135.field_48554.encode(buf, nz(e.getKey()));
                        class_9135.field_48554.encode(buf, nz(e.getValue()));
                    }
                },
                (class_9129 buf) -> new Screen(
                        class_9135.field_48554.decode(buf),
                        class_9135.field_48554.decode(buf),
                        class_9135.field_48554.decode(buf),
                        class_9135.field_48554.decode(buf),
                        TEXTOS.decode(buf),
                        FILAS.decode(buf),
                        class_9135.field_48550.decode(buf),
                        class_9135.field_48554.decode(buf),
                        class_9135.field_48547.decode(buf),
                        class_9135.field_48550.decode(buf),
                        class_9135.field_48550.decode(buf) - 1,
                        leeExtras(buf)
                )
        );

        public static final int ESTILO_RIEL = 1;
        public static final int ESTILO_SENDA = 2;

        public Screen {
            extras = (extras == null || extras.isEmpty()) ? Map.of() : Map.copyOf(extras);
        }

        /** Sin columnas, tinte ni volátil. */
        public Screen(String id, String title, String subtitle, String image, List<String> info, List<ScreenRow> rows) {
            this(id, title, subtitle, image, info, rows, 0, "", false, 0, -1, Map.of());
        }

        /** Con tinte pero no volátil. */
        public Screen(String id, String title, String subtitle, String image, List<String> info, List<ScreenRow> rows, int gridColumns, String heroTint) {
            this(id, title, subtitle, image, info, rows, gridColumns, heroTint, false, 0, -1, Map.of());
        }

        public Screen(String id, String title, String subtitle, String image, List<String> info, List<ScreenRow> rows, int gridColumns, String heroTint, boolean volatil) {
            this(id, title, subtitle, image, info, rows, gridColumns, heroTint, volatil, 0, -1, Map.of());
        }

        public Screen(String id, String title, String subtitle, String image, List<String> info, List<ScreenRow> rows, int gridColumns, String heroTint, boolean volatil, int gridStyle) {
            this(id, title, subtitle, image, info, rows, gridColumns, heroTint, volatil, gridStyle, -1, Map.of());
        }

        /** Con columnas, sin tinte ni volátil. */
        public Screen(String id, String title, String subtitle, String image, List<String> info, List<ScreenRow> rows, int gridColumns) {
            this(id, title, subtitle, image, info, rows, gridColumns, "");
        }

        /** Solo título y filas. */
        public Screen(String id, String title, List<ScreenRow> rows) {
            this(id, title, "", "", List.of(), rows, 0, "");
        }

        /** Valor de un extra, o "" si no está. */
        public String extra(String clave) {
            String v = extras.get(clave);
            return v == null ? "" : v;
        }

        /** ¿El extra vale "1"? */
        public boolean marca(String clave) {
            return "1".equals(extras.get(clave));
        }

        /** Copia con otros textos y filas; lo demás se conserva. */
        public Screen conTexto(String title, String subtitle, List<String> info, List<ScreenRow> rows) {
            return new Screen(id, title, subtitle, image, info, rows, gridColumns, heroTint, volatil, gridStyle, gridFill, extras);
        }

        /** Copia con un extra puesto, o quitado si el valor viene vacío o null. Una clave
         *  vacía o null devuelve la misma pantalla. */
        public Screen con(String clave, String valor) {
            if (clave == null || clave.isBlank()) return this;
            Map<String, String> m = new LinkedHashMap<>(extras);
            if (valor == null || valor.isEmpty()) m.remove(clave);
            else m.put(clave, valor);
            return new Screen(id, title, subtitle, image, info, rows, gridColumns, heroTint, volatil, gridStyle, gridFill, m);
        }

        /** Copia con otro tinte de portada (null = ""). */
        public Screen conTinte(String heroTint) {
            return new Screen(id, title, subtitle, image, info, rows, gridColumns, heroTint == null ? "" : heroTint, volatil, gridStyle, gridFill, extras);
        }

        /** Copia con el flag volátil prendido/apagado. */
        public Screen conVolatil(boolean volatil) {
            return new Screen(id, title, subtitle, image, info, rows, gridColumns, heroTint, volatil, gridStyle, gridFill, extras);
        }

        /** Copia con otro número de columnas, limitado a 0..12. */
        public Screen conColumnas(int gridColumns) {
            return new Screen(id, title, subtitle, image, info, rows, gridColumns <= 0 ? 0 : Math.min(12, gridColumns), heroTint, volatil, gridStyle, gridFill, extras);
        }

        /** Copia con otro estilo y relleno de rejilla. */
        public Screen conRejilla(int gridStyle, int gridFill) {
            return new Screen(id, title, subtitle, image, info, rows, gridColumns, heroTint, volatil, gridStyle, gridFill, extras);
        }

        /** Lee los extras; los que pasen del tope se leen y se descartan. */
        private static Map<String, String> leeExtras(class_9129 buf) {
            int n = class_9135.field_48550.decode(buf);
            if (n <= 0) return Map.of();
            Map<String, String> m = new LinkedHashMap<>(n * 2);
            for (int i = 0; i < n; i++) {
                String k = class_9135.field_48554.decode(buf);
                String v = class_9135.field_48554.decode(buf);
                if (m.size() < MAX_EXTRAS) m.put(k, v);
            }
            return m;
        }

        /** Copia con otro id. */
        public Screen conId(String id) {
            return new Screen(id, title, subtitle, image, info, rows, gridColumns, heroTint, volatil, gridStyle, gridFill, extras);
        }

        /** ¿Hay imagen, subtítulo o info para la cabecera? */
        public boolean hasHero() {
            return (image != null && !image.isEmpty())
                    || (subtitle != null && !subtitle.isEmpty())
                    || (info != null && !info.isEmpty());
        }
    }

    public record AppQueAvisa(String app, String label, String icon, boolean on) {
        public static final class_9139<class_9129, AppQueAvisa> CODEC = class_9139.method_56905(
                class_9135.field_48554, AppQueAvisa::app,
                class_9135.field_48554, AppQueAvisa::label,
                class_9135.field_48554, AppQueAvisa::icon,
                class_9135.field_48547, AppQueAvisa::on,
                AppQueAvisa::new
        );
    }

    public record PokemonAction(String id, String label, String command, String tooltip, List<String> screens) {
        public static final class_9139<class_9129, PokemonAction> CODEC = class_9139.method_56906(
                class_9135.field_48554, PokemonAction::id,
                class_9135.field_48554, PokemonAction::label,
                class_9135.field_48554, PokemonAction::command,
                class_9135.field_48554, PokemonAction::tooltip,
                class_9135.field_48554.method_56433(class_9135.method_56363()), PokemonAction::screens,
                PokemonAction::new
        );
        /** screens vacío o null = vale en cualquier pantalla. */
        public boolean enPantalla(String screenId) {
            return screens == null || screens.isEmpty() || screens.contains(screenId);
        }
    }

    public record NoticeAction(String label, String command) {
        public static final class_9139<class_9129, NoticeAction> CODEC = class_9139.method_56435(
                class_9135.field_48554, NoticeAction::label,
                class_9135.field_48554, NoticeAction::command,
                NoticeAction::new
        );
    }
}
