package principal.pantallas.dispositivos.configuracion;

import ralbeRio.ventanasGenericas.ShellVentanaIndependiente;

import ralsaDex.FuncionesGraficas;

import impresoras.bean.PuertoSerieBean;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import principal.pantallas.dispositivos.VentanaEdicionDispositivo;

/**
 * Clase que engloba a la ventana que muestra la configuración del puerto serie
 */
public class VentanaPuertoSerie extends ShellVentanaIndependiente {

    private VentanaEdicionDispositivo edicion;
    private PuertoSerieBean puertoSerieBean; // puerto serie asociado
    private Combo comboBitsSegundo;
    private Combo comboBitsDatos;
    private Combo comboParidad;
    private Combo comboBitsParada;
    private Combo comboControlFlujo;
    private Composite contenedor;

    /**
     * Constructor de la ventana. Se recibe la ventana de edición del dispositivo y el
     * {@link PuertoSerieBean} asociado.
     * @param edicion
     * @param puertoSerieBean
     */
    public VentanaPuertoSerie(
        VentanaEdicionDispositivo edicion,
        PuertoSerieBean puertoSerieBean) {
        super(edicion.getShell(), SWT.APPLICATION_MODAL | SWT.BORDER | SWT.TITLE, edicion, new String[] {
            "cerrar", "validar" });
        this.edicion = edicion;
        this.puertoSerieBean = puertoSerieBean;
        shell.setText("Configuraci\u00f3n de puertos serie");
        crearComponentes();
        shell.setSize(320,
            325);
        FuncionesGraficas.centraVentana(shell);
        shell.open();
    }

    /**
     * Método que crea los componentes de la ventana.
     */
    private void crearComponentes() {

        contenedor = new Composite(shell, SWT.NONE);
        GridLayout formatoRejilla = new GridLayout(2, false);
        formatoRejilla.marginWidth = 20;
        formatoRejilla.marginHeight = 25;
        formatoRejilla.horizontalSpacing = 10;
        formatoRejilla.verticalSpacing = 10;
        contenedor.setLayout(formatoRejilla);

        // La configuración del puerto debe estar actualizada para que mostremos el estado real.
        puertoSerieBean.obtenerConfiguracion();

        Label etiPuerto = new Label(contenedor, SWT.NONE);
        etiPuerto.setText("Puerto:");
        etiPuerto.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
        Label etiNombrePuerto = new Label(contenedor, SWT.NONE);
        String usadoPor = (puertoSerieBean == null ? "" : puertoSerieBean.getUsadoPor());
        String texto = (puertoSerieBean == null ? "" : puertoSerieBean.getNombrePuerto());
        etiNombrePuerto.setText((usadoPor.length() == 0
            ? texto
            : texto + " - " + usadoPor));
        etiNombrePuerto.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        Label vacio = new Label(contenedor, SWT.NONE);
        GridData gridVacio = new GridData();
        gridVacio.horizontalSpan = 2;
        vacio.setLayoutData(gridVacio);
        vacio.setVisible(false);

        Label etiBitsSegundo = new Label(contenedor, SWT.NONE);
        etiBitsSegundo.setText("Bits por segundo:");
        etiBitsSegundo.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
        comboBitsSegundo = new Combo(contenedor, SWT.DROP_DOWN | SWT.BORDER | SWT.READ_ONLY);
        comboBitsSegundo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        rellenarBitsPorSegundo(comboBitsSegundo);

        Label etiBitsDatos = new Label(contenedor, SWT.NONE);
        etiBitsDatos.setText("Bits de datos:");
        etiBitsDatos.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
        comboBitsDatos = new Combo(contenedor, SWT.DROP_DOWN | SWT.BORDER | SWT.READ_ONLY);
        comboBitsDatos.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        rellenarBitsDeDatos(comboBitsDatos);

        Label etiParidad = new Label(contenedor, SWT.NONE);
        etiParidad.setText("Paridad:");
        etiParidad.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
        comboParidad = new Combo(contenedor, SWT.DROP_DOWN | SWT.BORDER | SWT.READ_ONLY);
        comboParidad.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        rellenarParidad(comboParidad);

        Label etiBitsParada = new Label(contenedor, SWT.NONE);
        etiBitsParada.setText("Bits de parada:");
        etiBitsParada.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
        comboBitsParada = new Combo(contenedor, SWT.DROP_DOWN | SWT.BORDER | SWT.READ_ONLY);
        comboBitsParada.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        rellenarBitsParada(comboBitsParada);

        Label etiControlFlujo = new Label(contenedor, SWT.NONE);
        etiControlFlujo.setText("Control de flujo:");
        etiControlFlujo.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
        comboControlFlujo = new Combo(contenedor, SWT.DROP_DOWN | SWT.BORDER | SWT.READ_ONLY);
        comboControlFlujo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        rellenarControlFlujo(comboControlFlujo);

        Label vacio2 = new Label(contenedor, SWT.NONE);
        vacio2.setLayoutData(gridVacio);
        vacio2.setVisible(false);
    }

    /**
     * Método que rellena el combo de Bits por segundo del puerto serie
     * @param combo : el combo a rellenar
     */
    private void rellenarBitsPorSegundo(Combo combo) {
        String[] ratios = {
            "75",
            "110",
            "134",
            "150",
            "300",
            "600",
            "1200",
            "1800",
            "2400",
            "4800",
            "7200",
            "9600",
            "14400",
            "19200",
            "38400",
            "57600",
            "115200",
            "128000" };
        // Configuramos el contenido del combo.
        for (int i = 0; i < ratios.length; i++)
            combo.add(ratios[i]);

        String ratio = null;
        String defecto = "9600";
        int indice = 0;

        if (puertoSerieBean == null)
            combo.setText(defecto);
        else {
            ratio = String.valueOf(puertoSerieBean.getBitsSegundo());
            indice = combo.indexOf(ratio);
            // Si no existe ese valor en el combo, ponemos el defecto.
            if (indice == -1)
                combo.setText(defecto);
            else
                combo.select(indice);
        }
    }

    /**
     * Método que rellena el combo de Bits de datos del puerto serie
     */
    private void rellenarBitsDeDatos(Combo combo) {
        combo.add(String.valueOf(5));
        combo.add(String.valueOf(6));
        combo.add(String.valueOf(7));
        combo.add(String.valueOf(8));

        String ratio = null;
        String defecto =
            String.valueOf(8);
        int indice = 0;

        if (puertoSerieBean == null)
            combo.setText(defecto);
        else {
            ratio = String.valueOf(puertoSerieBean.getBitsDatos());
            indice = combo.indexOf(ratio);
            if (indice == -1) // Si no existe ese valor en el combo, ponemos el defecto.
                combo.setText(defecto);
            else
                combo.select(indice);
        }
    }

    /**
     * Método que rellena el combo de paridad del puerto serie
     */
    private void rellenarParidad(Combo combo) {
        combo.add("Ninguna");
        combo.add("Impar");
        combo.add("Par");
        combo.add("Siempre 1 (Mark)");
        combo.add("Siempre 0 (Space)");

        String strParidad = "Ninguna";
        String defecto = "Ninguna";
        int paridad;

        if (puertoSerieBean == null)
            combo.setText(defecto);
        else {
            paridad = puertoSerieBean.getParidad();
            switch (paridad) {
                case 1:
                    strParidad = "Impar";
                    break;
                case 2:
                    strParidad = "Par";
                    break;
                case 3:
                    strParidad = "Siempre 1 (Mark)";
                    break;
                case 4:
                    strParidad = "Siempre 0 (Space)";
                    break;
                default:
                    strParidad = "Ninguna";
                    break;
            }
            combo.setText(strParidad);
        }
    }

    /**
     * Método que rellena el combo de Bits de parada del puerto serie
     */
    private void rellenarBitsParada(Combo combo) {
        combo.add(String.valueOf(1));
        combo.add("1.5");
        combo.add(String.valueOf(2));

        String strParada =
            String.valueOf(1);

        if (puertoSerieBean != null) {
            switch (puertoSerieBean.getBitsParada()) {
                case 2:
                    strParada = String.valueOf(2);
                    break;
                case 3:
                    strParada = String.valueOf(1.5);
                    break;
                default:
                    strParada = String.valueOf(1);
                    break;
            }
        }
        combo.setText(strParada);
    }

    /**
     * Método que rellena el combo de Control de flujo del puerto serie
     */
    private void rellenarControlFlujo(Combo combo) {
        combo.add("Ninguno");
        combo.add("Control para entrada HW");
        combo.add("Control para salida HW");
        combo.add("Control para entrada SW");
        combo.add("Control para salida SW");

        String strFlujo =
            String.valueOf(0);

        if (puertoSerieBean != null) {
            switch (puertoSerieBean.getControlFlujo()) {
                case 1:
                    strFlujo = "Control para entrada HW";
                    break;
                case 2:
                    strFlujo = "Control para salida HW";
                    break;
                case 4:
                    strFlujo = "Control para entrada SW";
                    break;
                case 8:
                    strFlujo = "Control para salida SW";
                    break;
                default:
                    strFlujo = "Ninguno";
                    break;
            }
        }
        combo.setText(strFlujo);
    }

    /**
     * Método que graba la configuración del puerto.
     */
    public void grabar() {
        // Si el puerto acepta la configuración, se graba en el dispositivo
        if (puertoSerieBean.configurarPuerto(actualizarBitsSegundo(), actualizarBitsDatos(),
            actualizarParidad(), actualizarBitsParada(), actualizarControlFlujo()))
            edicion.grabarPuertoSerie(puertoSerieBean, edicion.getSolapaGeneral().getDispositivo()
                .getDescripcion());
    }

    /**
     * Método que actualiza el parámetro de velocidad del puerto(Bits por segundo).
     * @return el valor a almacenar en el bean.
     */
    public int actualizarBitsSegundo() {
        return Integer.parseInt(comboBitsSegundo.getText());
    }

    /**
     * Método que actualiza el parámetro de número de bits de datos.
     * @return el valor a almacenar en el bean.
     */
    public int actualizarBitsDatos() {
        int bitsDatos = 8;
        switch (Integer.parseInt(comboBitsDatos.getText())) {
            case 5:
                bitsDatos = 5;
                break;
            case 6:
                bitsDatos = 6;
                break;
            case 7:
                bitsDatos = 7;
                break;
            default:
                bitsDatos = 8;
                break;
        }

        return bitsDatos;
    }

    /**
     * Método que actualiza el parámetro de paridad del puerto.
     * @return el valor a almacenar en el bean.
     */
    public int actualizarParidad() {
        String strParidad = comboParidad.getText();
        int paridad = 0;

        if (strParidad.equals("Impar"))
            paridad = 1;
        else if (strParidad.equals("Par"))
            paridad = 2;
        else if (strParidad.equals("Siempre 1 (Mark)"))
            paridad = 3;
        else if (strParidad.equals("Siempre 0 (Space)"))
            paridad = 4;

        return paridad;
    }

    /**
     * Método que actualiza el parámetro de bits de parada del puerto.
     * @return el valor a almacenar en el bean.
     */
    public int actualizarBitsParada() {
        double parada = Double.parseDouble(comboBitsParada.getText());
        int bitsParada = 1;

        if (parada == 1.5)
            bitsParada = 3;
        else if (parada == 2.0)
            bitsParada = 2;

        return bitsParada;
    }

    /**
     * Método que actualiza el parámetro de control de flujo del puerto.
     * @return el valor a almacenar en el bean.
     */
    public int actualizarControlFlujo() {
        String strFlujo = comboControlFlujo.getText();
        int flujo = 0;

        if (strFlujo.equals("Control para entrada HW"))
            flujo = 1;
        else if (strFlujo.equals("Control para salida HW"))
            flujo = 2;
        else if (strFlujo.equals("Control para entrada SW"))
            flujo = 4;
        else if (strFlujo.equals("Control para salida SW"))
            flujo = 8;

        return flujo;
    }

    /**
     * Método que cierra la ventana.
     */
    @Override
    protected void cerrarVentana() {
        if (!shell.isDisposed())
            shell.close();
    }

    /**
     * Método que se dispara al pulsar el botón de configurar de la barra de herramientas de la
     * ventana. Al no tener ninguna configuración, no hace ninguna tarea.
     */
    @Override
    public void configurar() {
        // do nothing
    }

    /**
     * Método que se dispara al pulsar el botón de grabar de la barra de herramientas de la ventana.
     * Al no tener ninguna configuración, no hace ninguna tarea.
     */
    @Override
    public void guardarInformacion() {
        // do nothing
    }

    /**
     * Método que se dispara al pulsar el botón de exportar de la barra de herramientas de la
     * ventana. Al no tener ninguna configuración, no hace ninguna tarea.
     */
    @Override
    public void exportarInformacion() {
        // do nothing
    }

    /**
     * Método que se dispara al pulsar el botón de importar de la barra de herramientas de la
     * ventana. Al no tener ninguna configuración, no hace ninguna tarea.
     */
    @Override
    public void importarInformacion() {
        // do nothing
    }

    /**
     * Método que muestra la ventana de selección de fichero o directorio. Al no tener ninguna
     * configuración, no hace ninguna tarea.
     */
    @Override
    public void mostrarSeleccionFicheroODirectorio() {
        // do nothing
    }

    /**
     * Método que muestra la ventana de selección de fichero. Al no tener ninguna configuración, no
     * hace ninguna tarea.
     */
    @Override
    public void mostrarSeleccionFichero() {
        // do nothing
    }

    /**
     * Método que muestra la ventana de selección de directorio. Al no tener ninguna configuración,
     * no hace ninguna tarea.
     */
    @Override
    public void mostrarSeleccionDirectorio() {
        // do nothing
    }

    /**
     * Método que establece la navegación entre controles,mediante el uso de la tecla TAB o
     * MAYÚSCULAS+TAB.
     */
    @Override
    protected void establecerNavegacionEntreControles() {
        // do nothing
    }

    @Override
    protected void validarVentana() {
        grabar();
        cerrarVentana();
    }
}
