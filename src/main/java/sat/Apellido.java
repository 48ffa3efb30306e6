package sat;

/**
 * tipo 0 is the apellido paterno, 1 the apellido materno.
 */
public class Apellido extends ConceptSAT {

    public Apellido(int tipo) {
        super(TEXTO, (tipo == 0) ? "10002" : "10003", (tipo == 0) ? "Apellido Paterno" : "Apellido Materno", null);
        valores_caracter = LETRAS_NOMBRE;
        longitud_maxima = 40;
    }
}
