package com.galbedex.nav;

import com.google.gson.Gson;
import com.galbedex.InfoPanelClient;
import com.galbedex.InfoPanelPaths;
import com.galbedex.InfoPanelServer;
import com.galbedex.net.ImagePayloads;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_1060;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_642;

/**
 * Almacen de imagenes del panel de navegacion: fondos e iconos. Se recogen de dos fuentes:
 * la carpeta del servidor actual y la propia del usuario ({@code imagenes}). Se recargan
 * cuando llegan imagenes del servidor o cambian en disco las propias.
 */
@Environment(EnvType.CLIENT)
public final class ImageStore {
	private static final Gson GSON = new Gson();
	private static final String ASSETS = "/assets/infopanel/textures/nav/";
	// Fondos integrados en el jar: se usan cuando no hay ningun fondo en disco.
	private static final String[][] FONDOS_MOD = {
		{ "0_holograma", "wall_0.png" },
		{ "1_galaxia",   "wall_1.png" },
		{ "2_dex",       "wall_2.png" }
	};

	/** Metadatos de animacion de una imagen: la spritesheet son {@code frames} frames
	 * apilados en vertical que se avanzan a {@code fps}, desplazandose {@code scrollX} px/s
	 * horizontales y {@code scrollY} verticales. */
	@Environment(EnvType.CLIENT)
	private static final class Anim {
		/**
		 * Defaults for fields missing from the JSON: 1 frame, 8 fps, no scroll.
		 */
		int frames = 1; float fps = 8f; float scrollX = 0f; float scrollY = 0f;
	}

	/** Un fondo: textura registrada con su tamaño y su animacion. */
	@Environment(EnvType.CLIENT)
	static final class Wall {
		final String nombre; final class_2960 id; final int texW, texH; final Anim anim;
		Wall(String nombre, class_2960 id, int texW, int texH, Anim anim) {
			this.nombre = nombre; this.id = id; this.texW = texW; this.texH = texH; this.anim = anim;
		}
		/** frames ya saneados (entre 1 y la altura de la textura). */
		int frames() { return Math.max(1, Math.min(anim.frames, texH)); }
		/**
		 * frames() is clamped to at most texH, so this never drops to 0. Example: texH 256 with 4
		 * frames gives 64 px per frame.
		 */
		int frameH() { return Math.max(1, texH / frames()); }
	}

	/** Imagen registrada con su tamaño y la caja de su parte opaca. */
	@Environment(EnvType.CLIENT)
	record Img(class_2960 id, int w, int h,
			   int dibujoW, int dibujoH, int dibujoX, int dibujoY) {
		/** Lado de dibujo (px de pantalla) para "llenar" un panel de lado {@code visible}:
		 * se escala por el lado del CONTENIDO (no del canvas), para que la pieza visible sea
		 * del tamaño del panel independientemente del padding de su canvas. */
		int ladoPara(int visible) {
			int lado = Math.max(dibujoW, dibujoH);
			// Example: a 64 px canvas whose opaque part is 32 px wide, filling a 20 px panel, is
			// drawn at 40 px. An empty box falls back to the panel side.
			return (lado <= 0 || w <= 0) ? visible : Math.max(1, Math.round(visible * w / (float) lado));
		}
	}

	private static final List<Wall> FONDOS = new ArrayList<>();
	private static final Map<String, Img> ICONOS = new HashMap<>();
	/**
	 * null means nothing is loaded yet, or a reset forced a reload; fondos() and icono() reload on
	 * the next call.
	 */
	private static String firma = null;
	/**
	 * recargaPedida 0 means no reload is pending.
	 */
	private static long ultimoChequeo = 0, recargaPedida = 0;
	/** Espera desde la ultima recarga pedida antes de recargar, para recargar una sola vez
	 * por rafaga de imagenes recibidas. */
	private static final long ESPERA_RECARGA_MS = 400;
	/** Limite de entradas de un manifiesto que se atienden. */
	private static final int MAX_CATALOGO = 512;

	private ImageStore() {}

	/** Carpeta propia del usuario ({@code imagenes}). */
	private static Path raizPropia() {
		return crear(InfoPanelPaths.config("imagenes", null));
	}

	/** Acceso a la carpeta del servidor actual desde el resto del paquete. */
	static Path raizServidorPublica() { return raizServidor(); }

	/** Carpeta del servidor al que estas conectado: cada servidor tiene la suya propia
	 * ({@code imagenes-servidor/<servidor>/}). Sin servidor cae en "local". */
	private static Path raizServidor() {
		return crear(crear(InfoPanelPaths.config("imagenes-servidor", null)).resolve(servidorActual()));
	}

	/** Clave del servidor actual (su direccion, saneada), o "local" fuera de red. */
	private static String servidorActual() {
		try {
			class_310 mc = class_310.method_1551();
			class_642 entrada = mc.method_1558();
			if (entrada == null || entrada.field_3761 == null || entrada.field_3761.isBlank()) return "local";
			// Turns the address into a single folder name. Example: "a.b:25565" becomes
			// "a_b_25565".
			return sanear(entrada.field_3761);
		} catch (Exception e) { return "local"; }
	}

	private static Path dirFondos(Path raiz) { return crear(raiz.resolve("fondos")); }
	private static Path dirIconos(Path raiz) { return crear(raiz.resolve("iconos")); }
	/**
	 * Errors are ignored and the path is returned anyway; later listings of a missing folder come
	 * back empty.
	 */
	private static Path crear(Path d) { try { Files.createDirectories(d); } catch (Exception ignored) {} return d; }

	/** Fondos disponibles; se cargan si aun no se hizo. Puede estar vacio. */
	static List<Wall> fondos() { if (firma == null) recargar(); return FONDOS; }
	/** Numero de fondos a repartir entre los paneles (ciclo). >=1 para evitar division entre 0. */
	static int count() { return Math.max(1, fondos().size()); }
	/** Fondo del panel de indice {@code index}, ciclando por la lista. null si no hay fondos. */
	static Wall fondo(int index) {
		List<Wall> l = fondos();
		// floorMod keeps negative indices in range. Example: index -1 with 3 wallpapers gives 2.
		return l.isEmpty() ? null : l.get(Math.floorMod(index, l.size()));
	}
	/** Indice del fondo con el nombre dado; 0 si no existe. */
	static int indiceDe(String nombre) {
		if (nombre == null || nombre.isEmpty()) return 0;
		List<Wall> l = fondos();
		// An unknown name also returns 0, the same as a real match at index 0.
		for (int i = 0; i < l.size(); i++) if (nombre.equals(l.get(i).nombre)) return i;
		return 0;
	}
	/** Nombre del fondo del indice dado; "" si no hay fondos. */
	static String nombreDe(int index) { Wall w = fondo(index); return w == null ? "" : w.nombre; }

	static Img icono(String nombre) { if (nombre == null || nombre.isEmpty()) return null; if (firma == null) recargar(); return ICONOS.get(nombre); }

	/**
	 * Dibuja el icono {@code nombre} entero en un cuadrado de lado {@code lado}. Devuelve
	 * false si no hay ese icono.
	 */
	public static boolean dibujaIcono(class_332 ctx, String nombre, int x, int y, int lado) {
		Img img = icono(nombre);
		if (img == null || img.w() <= 0) return false;
		// The whole texture is scaled into a lado x lado square, so non-square images stretch.
		ctx.method_25293(img.id(), x, y, lado, lado, 0f, 0f, img.w(), img.h(), img.w(), img.h());
		return true;
	}

	/** Recarga si se pidio (pasada la espera) o, como mucho cada segundo, si cambio la firma
	 * de las carpetas propias. */
	static void reloadIfChanged(long now) {
		if (firma == null) { recargar(); return; }
		// Each new request moves the timestamp forward, so a burst reloads once, 400 ms after its
		// last image. While a reload is pending, the disk check is skipped.
		if (recargaPedida > 0) { if (now - recargaPedida < ESPERA_RECARGA_MS) return; recargaPedida = 0; recargar(); return; }
		if (now - ultimoChequeo < 1000) return; ultimoChequeo = now;
		// Only the user's own folders are in the signature. Server images trigger reloads through
		// pedirRecarga instead.
		String f = firmaActual(); if (!f.equals(firma)) recargar();
	}
	/** Pide una recarga (el refresco real es diferido, ver {@link #reloadIfChanged}). */
	private static void pedirRecarga() { recargaPedida = System.currentTimeMillis(); }

	private static String firmaActual() {
		StringBuilder sb = new StringBuilder(); firmaDe(dirFondos(raizPropia()), sb); firmaDe(dirIconos(raizPropia()), sb); return sb.toString();
	}
	private static void firmaDe(Path d, StringBuilder sb) {
		try (Stream<Path> s = Files.list(d)) { s.sorted(Comparator.comparing(p -> p.getFileName().toString())).forEach(p -> {
			// One "name:size:mtime;" entry per file, sorted by name. Adding or removing a file, or
			// a change in size or mtime, changes the string. Files whose attributes can't be read
			// are left out.
			try { sb.append(p.getFileName()).append(':').append(Files.size(p)).append(':').append(Files.getLastModifiedTime(p).toMillis()).append(';'); } catch (Exception ignored) {} });
		} catch (Exception ignored) {}
	}

	/** (Re)carga fondos e iconos, liberando antes las texturas anteriores. Los fondos se leen
	 * del servidor y luego de la carpeta propia (la propia gana por nombre); los iconos de la
	 * propia y luego del servidor (el servidor gana por nombre). */
	private static void recargar() {
		// Runs before listing, so migrated wallpapers show up in this same reload.
		migrarFondosViejos(dirFondos(raizPropia()));
		class_1060 tm = class_310.method_1551().method_1531();
		// Old textures are released before the maps are cleared, because their ids are lost after
		// the clear.
		for (Wall w : FONDOS) try { tm.method_4615(w.id); } catch (Exception ignored) {}
		for (Img i : ICONOS.values()) try { tm.method_4615(i.id()); } catch (Exception ignored) {}
		FONDOS.clear(); ICONOS.clear();

		// Por nombre, en un mapa: cada carpeta sobrescribe a la anterior.
		Map<String, Wall> fondosPorNombre = new LinkedHashMap<>();
		// Servidor primero, luego la propia por encima.
		for (Path raiz : java.util.List.of(raizServidor(), raizPropia())) {
			Path dirF = dirFondos(raiz);
			for (Path p : pngsDe(dirF)) {
				String nombre = sinExtension(p);
				// Names that sanitize to the same text share one texture id, and the later
				// registration replaces that texture.
				Img c = registrar(p, "fondo_" + sanear(nombre));
				// put on an existing key keeps the key's first position. A wallpaper in both
				// folders keeps its place from the server listing, but uses the user's image.
				if (c != null) fondosPorNombre.put(nombre, new Wall(nombre, c.id(), c.w(), c.h(), leerAnim(dirF.resolve(nombre + ".json"))));
			}
		}
		// Iconos: la propia primero, luego el servidor por encima.
		for (Path raiz : java.util.List.of(raizPropia(), raizServidor()))
			for (Path p : pngsDe(dirIconos(raiz))) {
				String nombre = sinExtension(p);
				Img c = registrar(p, "icono_" + sanear(nombre));
				if (c != null) ICONOS.put(nombre, c);
			}

		// Sin ningun fondo en disco se usan los integrados del mod.
		if (fondosPorNombre.isEmpty()) cargarFondosDelMod(fondosPorNombre);
		FONDOS.addAll(fondosPorNombre.values());
		// Computed after the migration, so moving old files doesn't trigger a second reload.
		firma = firmaActual();
	}

	/** Carga los fondos integrados del mod (assets) y los registra como texturas dinamicas,
	 * sin animacion. Los que falten o fallen se saltan. */
	private static void cargarFondosDelMod(Map<String, Wall> destino) {
		for (String[] par : FONDOS_MOD) {
			try (InputStream in = ImageStore.class.getResourceAsStream(ASSETS + par[1])) {
				if (in == null) continue;
				class_1011 img = class_1011.method_4309(in);
				class_2960 id = class_2960.method_60655("infopanel", "dyn/fondo_" + sanear(par[0]));
				class_310.method_1551().method_1531().method_4616(id, new class_1043(img));
				// Built-ins always get a default Anim: one frame and no scroll.
				destino.put(par[0], new Wall(par[0], id, img.method_4307(), img.method_4323(), new Anim()));
			} catch (Exception ignored) { /* un fondo malo no debe tumbar el cliente */ }
		}
	}

	/** Registra un PNG como textura dinamica y devuelve su {@link Img}, o null si no se puede
	 * leer. Un fallo se anota en el log y no corta la recarga de las demas imagenes. */
	private static Img registrar(Path p, String sufijo) {
		try (InputStream in = Files.newInputStream(p)) {
			class_1011 img = class_1011.method_4309(in);
			class_2960 id = class_2960.method_60655("infopanel", "dyn/" + sufijo);
			class_310.method_1551().method_1531().method_4616(id, new class_1043(img));
			int[] caja = cajaDelDibujo(img);
			return new Img(id, img.method_4307(), img.method_4323(), caja[0], caja[1], caja[2], caja[3]);
		} catch (Throwable t) { // no aborta: se salta esta imagen y se sigue con las demas
			InfoPanelServer.LOGGER.warn("[InfoPanel] imagen ilegible '{}': {}", p.getFileName(), t.toString());
			return null;
		}
	}

	/**
	 * Caja (dibujoW, dibujoH, dibujoX, dibujoY) de la parte opaca (alfa &gt;= 8) de la imagen,
	 * en px de la imagen fuente. Si es totalmente transparente o falla, la imagen entera.
	 */
	private static int[] cajaDelDibujo(class_1011 img) {
		try {
			int w = img.method_4307(), h = img.method_4323(), x0 = w, y0 = h, x1 = -1, y1 = -1;
			for (int y = 0; y < h; y++) for (int x = 0; x < w; x++)
				if (((img.method_4315(x, y) >> 24) & 0xFF) >= 8) {
					if (x < x0) x0 = x; if (y < y0) y0 = y; if (x > x1) x1 = x; if (y > y1) y1 = y;
				}
			// x1 is still -1 only when no pixel passed the threshold.
			if (x1 < x0 || y1 < y0) return new int[] { w, h, 0, 0 }; // totalmente transparente: tal cual
			// Example: opaque columns 10..53 give width 44 and x 10.
			return new int[] { x1 - x0 + 1, y1 - y0 + 1, x0, y0 };
		} catch (Throwable t) { return new int[] { img.method_4307(), img.method_4323(), 0, 0 }; }
	}

	/** PNG de un directorio, ordenados por nombre. */
	private static List<Path> pngsDe(Path d) {
		List<Path> out = new ArrayList<>();
		// The extension match ignores case, but the sort is by the exact name.
		try (Stream<Path> s = Files.list(d)) { s.filter(p -> p.getFileName().toString().toLowerCase().endsWith(".png"))
			.sorted(Comparator.comparing(p -> p.getFileName().toString())).forEach(out::add); } catch (Exception ignored) {}
		return out;
	}
	/**
	 * Drops the last 4 characters, which are ".png" for every path that pngsDe returns.
	 */
	private static String sinExtension(Path p) { String f = p.getFileName().toString(); return f.substring(0, f.length() - 4); }
	private static String sanear(String s) {
		StringBuilder sb = new StringBuilder(s.length());
		// Every character outside a-z, 0-9, '_' and '-' becomes '_'.
		for (char c : s.toLowerCase().toCharArray()) sb.append((c >= 'a' && c <= 'z') || (c >= '0' && c <= '9') || c == '_' || c == '-' ? c : '_');
		return sb.toString();
	}

	private static Anim leerAnim(Path json) {
		if (!Files.isRegularFile(json)) return new Anim();
		// Gson builds Anim through its no-arg constructor, so fields missing from the JSON keep
		// their defaults. A JSON null or a read error gives a fresh Anim.
		try { Anim a = GSON.fromJson(Files.readString(json), Anim.class); return a == null ? new Anim() : a; }
		catch (Exception e) { return new Anim(); }
	}

	/** Mueve los fondos de la antigua carpeta {@code wallpapers} a {@code destino} y la borra. */
	private static void migrarFondosViejos(Path destino) {
		Path viejo = InfoPanelPaths.config("wallpapers", null);
		if (!Files.isDirectory(viejo)) return;
		try (Stream<Path> s = Files.list(viejo)) { for (Path p : s.toList()) {
			Path t = destino.resolve(p.getFileName().toString());
			// Existing files in the destination are never overwritten. Such files stay behind, so
			// the delete below fails on a non-empty folder, and the migration is tried again on
			// every reload.
			try { if (!Files.exists(t)) Files.move(p, t); } catch (Exception ignored) {} } } catch (Exception ignored) {}
		try { Files.delete(viejo); } catch (Exception ignored) {}
	}

	// ---- Cache de hashes por servidor (saber qué imagenes ya tienes y con qué versión) ----

	private static final java.util.Map<String, String> HASHES = new java.util.HashMap<>();
	/**
	 * Loaded once, until resetDescarga clears the flag. The file depends on the server connected
	 * at load time.
	 */
	private static boolean hashesCargados = false;

	private static Path archivoHashes() { return raizServidor().resolve("hashes.json"); }

	private static void cargarHashes() {
		if (hashesCargados) return; hashesCargados = true;
		try { if (Files.isRegularFile(archivoHashes())) {
			java.util.Map<String, String> m = GSON.fromJson(Files.readString(archivoHashes()), java.util.Map.class);
			if (m != null) HASHES.putAll(m);
		} } catch (Exception ignored) {}
	}
	private static void guardarHashes() { try { Files.writeString(archivoHashes(), GSON.toJson(HASHES)); } catch (Exception ignored) {} }

	/** Aplica el manifiesto recibido: repasa cada imagen (tipo, nombre, hash): si ya la tienes
	 * con ese mismo hash, NO se vuelve a pedir. Lo que el servidor ya no ofrece se borra del
	 * disco y del cache de hashes. Devuelve las que faltan por descargar.
	 *
	 * Defensivo: las entradas malformadas (nulas, nombres vacios o con ruta, tipo desconocido)
	 * se ignoran y solo se atienden las primeras {@code MAX_CATALOGO}. */
	public static List<String[]> aplicarManifiesto(List<String[]> entradas) {
		cargarHashes();
		List<String[]> faltan = new ArrayList<>();
		Set<String> vigentes = new HashSet<>();
		if (entradas.size() > MAX_CATALOGO) {
			InfoPanelClient.LOGGER.warn("[InfoPanel] el servidor ofrece {} im\u00e1genes; se aceptan las primeras {}.", entradas.size(), MAX_CATALOGO);
			// Entries past the limit never enter vigentes, so their cached copies are deleted
			// below.
			entradas = entradas.subList(0, MAX_CATALOGO);
		}
		for (String[] e : entradas) {
			// Saltar lo que no encaja.
			if (e == null || e.length < 3 || !ImagePayloads.TIPOS.contains(e[0])
				|| e[1] == null || e[1].isBlank() || !e[1].equals(nombreSeguro(e[1]))) continue;
			if ("glifos".equals(e[0]) && e.length > 3) {
				// The fourth field is optional; a value that isn't a number is ignored.
				try { Glifos.apunta(e[1], Integer.parseInt(e[3])); } catch (NumberFormatException ignored) {}
			}
			String clave = e[0] + "/" + e[1];
			vigentes.add(clave);
			Path destino = crear(raizServidor().resolve(e[0])).resolve(e[1]);
			// Cache valida solo con hash igual y archivo presente.
			if (!e[2].equals(HASHES.get(clave)) || !Files.isRegularFile(destino)) faltan.add(e);
		}
		// El servidor dejó de emitirla: quitarla del disco y del cache de hashes.
		boolean borrado = false;
		// Iterates over a copy, because keys are removed while looping.
		for (String clave : new ArrayList<>(HASHES.keySet())) {
			if (vigentes.contains(clave)) continue;
			HASHES.remove(clave);
			// The key "tipo/nombre" is also the file's path under the server folder.
			try { Files.deleteIfExists(raizServidor().resolve(clave)); borrado = true; } catch (Exception ignored) {}
		}
		if (borrado) { guardarHashes(); pedirRecarga(); Glifos.ensuciar(); ImageSync.recibida(); }
		return faltan;
	}

	/** Nombre sin rutas (evita escapar del directorio con {@code ../} o {@code C:\}). */
	private static String nombreSeguro(String nombre) { try { return java.nio.file.Path.of(nombre).getFileName().toString(); } catch (Exception e) { return ""; } }

	/** Pide las imagenes faltantes por tandas (ver {@link ImageSync}). */
	public static void pedirPorTandas(List<String[]> faltan) {
		ImageSync.pedir(faltan);
	}

	/** Pulso por tick de la descarga: avanza la tanda pendiente si toca, atiende los glifos y
	 * guarda los hashes pendientes. */
	public static void tickDescarga() { ImageSync.tick(); Glifos.tick();
		// The hash file is written at most once per tick, however many images arrived.
		if (hashesSucios) { hashesSucios = false; guardarHashes(); } }
	private static boolean hashesSucios = false;

	/** Resetea el ciclo de descarga y fuerza la recarga de imagenes. */
	public static void resetDescarga() { ImageSync.reset(); Glifos.olvidar();
		// The next access reloads textures and reads the hash file of whichever server is current
		// by then.
		HASHES.clear(); hashesCargados = false; hashesSucios = false; firma = null; }

	/** Guarda UNA imagen recibida del servidor (con su hash), la registra en el cache y pide
	 * recarga. Solo usa el nombre desnudo (sin carpetas) y tipos conocidos; lo demas se
	 * ignora en silencio. */
	public static void guardarDelServidor(String tipo, String nombre, String hash, byte[] datos) {
		if (tipo == null || nombre == null || datos == null) return;
		// Solo el nombre desnudo (sin carpetas) y SOLO tipos conocidos.
		String limpio; try { limpio = java.nio.file.Path.of(nombre).getFileName().toString(); } catch (Exception e) { return; }
		if (limpio.isBlank() || !ImagePayloads.TIPOS.contains(tipo)) return;
		try {
			// Overwrites any earlier copy with the same name.
			Files.write(crear(raizServidor().resolve(tipo)).resolve(limpio), datos);
			cargarHashes(); HASHES.put(tipo + "/" + limpio, hash); hashesSucios = true;
			pedirRecarga(); // refresco diferido, ver reloadIfChanged
			if ("glifos".equals(tipo)) Glifos.ensuciar(); // recalcular glifos
			ImageSync.recibida(); // siguiente tanda del envio escalonado
		} catch (Exception e) {
			InfoPanelServer.LOGGER.warn("[InfoPanel] no se pudo guardar '{}/{}': {}", tipo, limpio, e.toString());
		}
	}

	/** Desplazamiento (px, entre 0 y {@code lado}) de un scroll a {@code pxPorSeg} en el instante {@code now}. */
	private static int desplaz(long now, float pxPorSeg, int lado) {
		// The double math keeps precision on large millisecond values. Example: now 2500, 40 px/s,
		// lado 64 gives 100 px, then 36. Negative speeds also land in 0..lado-1.
		long px = (long) (now * (double) pxPorSeg / 1000.0);
		return (int) Math.floorMod(px, (long) lado);
	}

	/** Dibuja el fondo {@code index} en el rectangulo dado, con su animacion de frames y su
	 * scroll (repetido y recortado al rectangulo). Si no hay fondo, no pinta nada.
	 * {@code scissorDy} desplaza en vertical el recorte. */
	static void draw(class_332 ctx, int index, int x, int y, int w, int h, long now, int scissorDy) {
		Wall wall = fondo(index);
		if (wall == null || w <= 0 || h <= 0) return;
		int nf = wall.frames(), fh = wall.frameH();
		// Avanza la animación (frames apilados en vertical).
		int frame = nf <= 1 ? 0 : (int) ((now / 1000.0) * Math.max(0.1f, wall.anim.fps) % nf);
		float v0 = frame * (float) fh;
		boolean sx = wall.anim.scrollX != 0, sy = wall.anim.scrollY != 0;
		int ox = sx ? desplaz(now, wall.anim.scrollX, w) : 0;
		int oy = sy ? desplaz(now, wall.anim.scrollY, h) : 0;
		NavDraw.flushAntesDeTextura(ctx); // vaciar lo pendiente antes de pintar la textura
		// Scissor only when scrolling, since only then do the tiles spill past the rectangle.
		if (sx || sy) ctx.method_44379(x, y + scissorDy, x + w, y + h + scissorDy);
		// Along each scrolling axis two tiles are drawn, one panel apart, so the shifted image
		// leaves no gap.
		for (int i = 0; i <= (sx ? 1 : 0); i++) for (int j = 0; j <= (sy ? 1 : 0); j++)
			ctx.method_25293(wall.id, x - ox + i * w, y - oy + j * h, w, h,
				0f, v0, wall.texW, fh, wall.texW, wall.texH);
		if (sx || sy) ctx.method_44380();
	}
}
