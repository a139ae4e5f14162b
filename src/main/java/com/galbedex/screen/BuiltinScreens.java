/*
 * Registers three panel screens with InfoPanelApi, each a lambda that builds a NavPayload.Screen
 * from the requesting player and an optional argument. The online screen lists every connected
 * player with a health line. The guide screen reads GuideConfig and shows either a section index
 * or one section's lines as paragraphs. The vote screen turns the LinksConfig vote links into URL
 * rows under a hero card. All visible text goes through t, so LangConfig can replace the Spanish
 * defaults.
 */
package com.galbedex.screen;

import com.galbedex.api.InfoPanelApi;
import com.galbedex.api.NavUi;
import com.galbedex.config.GuideConfig;
import com.galbedex.config.LangConfig;
import com.galbedex.config.LinksConfig;
import com.galbedex.net.NavPayload;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_3222;

/** First-party {@code infopanel:screen:*} ids the panel navigates to: {@code online}, {@code guide} and {@code vote}. */
public final class BuiltinScreens {
    /** Text for a builtin, looked up in LangConfig under {@code infopanel.<clave>}. */
    private static String t(String clave, String porDefecto) {
        return LangConfig.text("infopanel." + clave, porDefecto);
    }

    private BuiltinScreens() {}

    public static void register() {
        InfoPanelApi.registerScreen("online", (player, arg) -> {
            List<NavPayload.ScreenRow> rows = new ArrayList<>();
            for (class_3222 pl : player.method_5682().method_3760().method_14571()) {
                // The first number is rounded up and the second is truncated, so values of 7.2 and
                // 20.0 show as "7/20".
                rows.add(new NavPayload.ScreenRow("perfil", pl.method_7334().getName(),
                        t("online.vida", "§7Vida: ") + (int) Math.ceil(pl.method_6032()) + "/" + (int) pl.method_6063(),
                        "", 0, 0));
            }
            // The title carries the row count, which is the number of online players, for example
            // "En línea (3)".
            return new NavPayload.Screen("online", t("online.titulo", "En línea") + " (" + rows.size() + ")", rows);
        });
        // With no arg the guide shows its section index; with an arg, that section.
        InfoPanelApi.registerScreen("guide", (player, arg) -> {
            GuideConfig g = GuideConfig.get();
            // Without an explicit section, a configured `openAt` that still exists opens directly.
            String pedida = arg;
            // openAt is used only when it names a section that exists, so a stale openAt falls
            // back to the index instead of the not-found page.
            if ((pedida == null || pedida.isEmpty()) && g.openAt != null
                    && !g.openAt.isBlank() && g.section(g.openAt) != null) {
                pedida = g.openAt;
            }
            if (pedida == null || pedida.isEmpty()) {
                List<NavPayload.ScreenRow> rows = new ArrayList<>();
                for (GuideConfig.Section s : g.sections) {
                    rows.add(new NavPayload.ScreenRow(s.icon, s.title, t("guia.toca_para_ver", "§7Toca para ver"),
                            "infopanel:screen:guide/" + s.id, 0, 0));
                }
                return new NavPayload.Screen("guide", g.title, rows);
            }
            GuideConfig.Section s = g.section(pedida);
            if (s == null) {
                // An unknown section keeps the requested id in the screen id and shows a single
                // empty-state row.
                return new NavPayload.Screen("guide/" + pedida, g.title,
                        List.of(NavUi.empty(t("guia.seccion_no_existe", "§7Esa sección ya no existe."))));
            }
            List<NavPayload.ScreenRow> rows = new ArrayList<>();
            for (String line : s.lines) {
                rows.add(NavUi.parrafo(line));
            }
            return new NavPayload.Screen("guide/" + s.id, s.title, rows);
        });
        // Hub page with the configured vote links below the hero card.
        InfoPanelApi.registerScreen("vote", (player, arg) -> {
            LinksConfig c = LinksConfig.get();
            List<NavPayload.ScreenRow> rows = new ArrayList<>();
            for (LinksConfig.Link l : c.votar) {
                rows.add(NavUi.row(l.icon, l.name,
                        (l.description == null || l.description.isBlank()) ? t("votar.se_abre_navegador", "§8Se abre en tu navegador") : l.description,
                        NavUi.url(l.url)));
            }
            if (rows.isEmpty()) {
                // This placeholder appears when no vote links are configured, so the page is never
                // blank.
                rows.add(NavUi.empty(t("votar.sin_paginas", "§7Todavía no hay páginas configuradas.")));
            }
            return NavUi.volatil(NavUi.heroScreen("vote", c.votarTitulo, "",
                    "item:minecraft:emerald", List.of(c.votarAyuda), rows));
        });
    }
}
