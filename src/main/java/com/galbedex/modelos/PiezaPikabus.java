package com.galbedex.modelos;

/**
 * Las piezas del modelo 3D, con la clave de su {@code .geo.json}.
 *
 * <p>La clave equivale al archivo {@code geo/<id>.geo.json} y a la textura
 * {@code textures/block/pikabus/<id>.png}; también es el id de registro del bloque y su ítem.
 */
public enum PiezaPikabus {
    MORRO("pikabus_morro"),
    BLOQUE("pikabus_bloque"),
    /**
     * This order is the order of values(), used when registering the pieces and for the block
     * entity's block list.
     */
    COLA("pikabus_cola");

    /** Clave del {@code .geo.json}: {@code geo/<id>.geo.json} y {@code textures/block/pikabus/<id>.png}. */
    private final String id;

    PiezaPikabus(String id) {
        this.id = id;
    }

    /** Clave del {@code .geo.json} de la pieza. */
    public String id() {
        return id;
    }

    /** Pieza por su clave, o {@code null} si no existe. */
    public static PiezaPikabus porId(String id) {
        // Case-sensitive match. A null id matches nothing and gives null.
        for (PiezaPikabus p : values()) {
            if (p.id.equals(id)) {
                return p;
            }
        }
        return null;
    }
}
