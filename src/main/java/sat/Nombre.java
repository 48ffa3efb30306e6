package sat;

/**
 * tipo 0 is the nombre(s) of the person, 2 the full name that a tax card holds.
 */
public class Nombre extends ConceptSAT {

    public Nombre(int tipo) {
        super(TEXTO, (tipo == 2) ? "10005" : "10004", (tipo == 2) ? "Nombre" : "Nombre(s)", null);
        valores_caracter = LETRAS_NOMBRE;
        longitud_maxima = (tipo == 2) ? 120 : 40;
    }
}
