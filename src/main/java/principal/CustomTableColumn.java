package principal;

import constantes.ConstantesEventos;
import garnorex.GestorPantallas;

import es.altenor.widgets.enums.TipoDTD;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import teclado.MapaTeclado;

import utils.LogDatisa;

import variables.VariablesGlobales;

/**
 * Clase de la columna de una tabla.
 */
public class CustomTableColumn extends ControlPropiedad {

    /**
     * Variable Tipo de dato de la columna
     */
    private String datatype;
    /**
     * Variable Ancho de la columna
     */
    private int ancho;
    /**
     * Variable Columna asociada
     */
    private TableColumn columna;

    /**
     * Constructor de la clase con la tabla al que pertenecerá la columna como
     * parent
     *
     * @param parent Tabla parent de la columna
     * @param style Estilo de la columna
     * @param nodo Datos XML para instanciar la columna
     */
    public CustomTableColumn(Table parent, int style, Node nodo) {

        // getNamedItem returns null for a missing attribute, so a missing nombre, titulo,
        // anchoDato, tipoDato or alineacion throws here.
        NamedNodeMap listaAtributos = nodo.getAttributes();
        columna = new TableColumn(parent, SWT.LEFT);
        // The TableColumn's data points back to this wrapper so code holding only the SWT column
        // can reach it.
        columna.setData(this);

        setNombre(listaAtributos.getNamedItem("nombre").getNodeValue());
        columna.setText(listaAtributos.getNamedItem("titulo").getNodeValue());
        int anchoColumna = Integer.parseInt(listaAtributos.getNamedItem("anchoDato").getNodeValue());
        // ancho keeps the raw anchoDato units, not the pixel width.
        this.ancho = anchoColumna;

        // Widths under 4 units get a fixed 80 pixels; from 4 up it is 20 pixels per unit, so an
        // anchoDato of 6 gives 120 and both branches give 80 at 4.
        if (anchoColumna < 4) {
            columna.setWidth(80);
        } else {
            columna.setWidth(anchoColumna * 20);
        }

        datatype = listaAtributos.getNamedItem("tipoDato").getNodeValue();

        // If tipoDato is not an integer, the error is logged and tipoDato stays 0, so construction
        // still finishes and alignment is decided with type 0.
        int tipoDato = 0;
        try {
            tipoDato = Integer.parseInt(datatype);
        } catch (Exception e) {
            String msj = "Error en constructor de " + this.getClass().toString() + ". "
                    + "-- " + e.getMessage();
            LogDatisa.getLoggerAplicacion().error(msj);
            LogDatisa.getLoggerAplicacion().error(e);
        }

        String alineacion = listaAtributos.getNamedItem("alineacion").getNodeValue();
        if (TipoDTD.isDatoNumerico(tipoDato) || alineacion.equals("Derecha")) {
            columna.setAlignment(SWT.RIGHT);
        }
    }

    /**
     * Constructor copia.
     *
     * @param parent Tabla padre que contiene a la columna
     * @param customColumnaOrigen CustomTableColumn origen del cual se copian
     * propiedades
     */
    public CustomTableColumn(final Table parent, CustomTableColumn customColumnaOrigen) {
        TableColumn columnaOrigen = customColumnaOrigen.getColumna();
        // The source column's style is reused, and its alignment is copied separately below.
        columna = new TableColumn(parent, columnaOrigen.getStyle());
        columna.setData(this);
        // Only columns built by this copy constructor get the sort listener; the XML constructor
        // adds none.
        columna.addListener(SWT.Selection, new Listener() {

            public void handleEvent(Event event) {
                LogDatisa.getLoggerAplicacion().debug("---- Seleccion de columna ");
                Table tabla = columna.getParent();
                // The index is read at click time, so it follows the column's current position in
                // the table.
                int colmIndx = tabla.indexOf(columna);
                // Any direction other than SWT.UP, including the initial one, becomes UP and sends
                // the descending key, so the first click always sends KBD_ORDEN_SCROLL_DESCEN.
                int dir = tabla.getSortDirection();
                String tecla = null;
                if (dir == SWT.UP) {
                    dir = SWT.DOWN;
                    tecla = "KBD_ORDEN_SCROLL_ASCEN";
                } else {
                    dir = SWT.UP;
                    tecla = "KBD_ORDEN_SCROLL_DESCEN";
                }
                tabla.setSortDirection(dir);

                // The shell's data must be a CustomShell or the cast throws; the field number sent
                // is the column index as text.
                lanzarEvento(ConstantesEventos.EVENTO_TECLA_COLOCAFOCO,
                        tecla,
                        ((CustomShell) tabla.getShell().getData()).getNombrePantalla(),
                        GestorPantallas.getInstance().getValorCampoConFoco(),
                        "nombreGrid",
                        "" + colmIndx,
                        null,
                        true);
            }
        });

        Object objCaps = columnaOrigen.getData("caps");
        if (objCaps != null) {
            columna.setData("caps", objCaps);
        }

        columna.setText(columnaOrigen.getText());
        columna.setWidth(columnaOrigen.getWidth());
        columna.setAlignment(columnaOrigen.getAlignment());

        this.setNombre(customColumnaOrigen.getNombre());
        this.setNumero(customColumnaOrigen.getNumero());
        this.setAncho(customColumnaOrigen.getAncho());
        this.setDatatype(customColumnaOrigen.getDatatype());
    }

    /**
     * Metodo para lanzar un evento
     *
     * @param id Identificador Evento
     * @param tecla Tecla QQQ
     * @param nombrePantalla Nombre de la pantalla
     * @param valor Valor del campo
     * @param nombreCampo Nombre del campo
     * @param numeroCampo Numero del campo
     * @param opcionSeleccionada Nombre de la opcion de menu seleccionada
     * @param iniciarComunicacion Iniciar bucle de comunicacion
     */
    private void lanzarEvento(int id, String tecla, String nombrePantalla, String valor, String nombreCampo,
            String numeroCampo, String opcionSeleccionada, boolean iniciarComunicacion) {

        Evento evento = new Evento();

        evento.setId(id);

        // A null tecla or numeroCampo leaves whatever the new Evento already holds.
        if (tecla != null) {
            evento.setTecla(tecla);
        }
        evento.setNombrePantalla(nombrePantalla);
        evento.setValorCampo(valor);
        evento.setNombreCampo(nombreCampo);
        if (numeroCampo != null) {
            evento.setNumeroCampo(numeroCampo);
        }
        if (opcionSeleccionada != null) {
            evento.setOpcionSeleccionada(opcionSeleccionada);
            // When a menu option is given and getProtocom() is above 0, this replaces any tecla
            // set earlier.
            if (VariablesGlobales.getProtocom() > 0) {
                evento.setTecla(MapaTeclado.getNombreFuncionKBD(0));
            }
        }

        evento.setIniciaBucleComunicacion(iniciarComunicacion);
        evento.lanzar();
    }

    /**
     * Metodo para obtener el tipo de dato de la columna
     *
     * @return TipoDato
     */
    public String getDatatype() {
        return datatype;
    }

    /**
     * Metodo para obtener el tipo de dato de la columna
     *
     * @return TipoDato
     */
    public int getTipoDato() {
        int tipoDato = 0;
        try {
            // The stored string is parsed on every call; a bad value is logged each time and
            // returns 0.
            tipoDato = Integer.parseInt(datatype);
        } catch (Exception e) {
            String msj = "Error en " + this.getClass().toString() + ".getTipoDato() -- " + e.getMessage();
            LogDatisa.getLoggerAplicacion().error(msj);
            LogDatisa.getLoggerAplicacion().error(e);
        }
        return tipoDato;
    }

    /**
     * Metodo para el estableciemiento del tipo de dato de la columna
     *
     * @param datatype TipoDato
     */
    public void setDatatype(String datatype) {
        this.datatype = datatype;
    }

    /**
     * Metodo para obtener el ancho de la columna
     *
     * @return Ancho de la columna
     */
    public int getAncho() {
        return ancho;
    }

    /**
     * Metodo para el estableciemiento del ancho de la columna
     *
     * @param ancho Ancho de la columna
     */
    private void setAncho(int ancho) {
        this.ancho = ancho;
    }

    /**
     * Metodo para obtener la columna asociada
     *
     * @return Columna asociada
     */
    public TableColumn getColumna() {
        return columna;
    }

    /**
     * Metodo para el estableciemiento de la columna asociada
     *
     * @param columna Columna asociada
     */
    public void setColumna(TableColumn columna) {
        this.columna = columna;
    }

    /**
     * Metodo para obtener el texto de la cabecera de la columna
     *
     * @return Texto de la cabecera
     */
    public String getText() {
        return columna.getText();
    }
}
