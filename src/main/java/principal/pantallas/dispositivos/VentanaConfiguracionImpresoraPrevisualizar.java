/*
 * Shows a modal dialog for choosing how previewed printer documents are stored: kept in a preset
 * directory, directory picked at preview time, or discarded. On opening it reads the user
 * properties file under the application home to preselect the option and fill the directory box.
 * On validation it reloads that file, overwrites the two storage keys and writes it back, so other
 * keys in the file are kept. The directory box is enabled only for the first option, and a
 * floating toolbar registered as "toolbarStyledTextFlotante" is shown around it when bocadillos
 * mode is on.
 */
package principal.pantallas.dispositivos;

import ralbeRio.ventanasGenericas.ShellVentanaIndependiente;

import constantes.ConstantesFicherosAplicacion;

import ralsaDex.FuncionesFicheros;
import ralsaDex.FuncionesGraficas;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import listeners.ListenerFocusListener;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;

import principal.Aplicacion;
import principal.pantallas.ventanasFlotantes.ToolbarStyledTextFlotante;

import talreVex.RegistroColores;

import teclado.MapaTeclado;

import utils.LogDatisa;

import variables.ParametrosOpciones;

public class VentanaConfiguracionImpresoraPrevisualizar extends ShellVentanaIndependiente
{
    /**
     * The selected index is what gets persisted, so the order of the add calls fixes its meaning:
     * 0 keeps files in the preset directory, 1 asks for a directory at preview time, 2 discards
     * them.
     */
    private Combo seleccionComportamiento = null;
    /**
     * Holds the preset directory path; it is editable only while option 0 is selected.
     */
    private StyledText directorio = null;
    
    /**
     * Components must exist before the focus listener is attached, because directorio is null
     * until crearComponentes runs. The saved state is loaded before pack, so the shell is sized
     * with the loaded text already in place.
     */
    public VentanaConfiguracionImpresoraPrevisualizar(PestanaDispositivos padre)
    {
        super(padre.getVentana(), SWT.APPLICATION_MODAL|SWT.BORDER|SWT.TITLE, padre.getVentanaConfiguracionPadre(), new String[] {"cerrar", "validar"});
        shell.setText("Configuración documentos previsualizados");
        crearComponentes();
        directorio.addFocusListener(ListenerFocusListener.listenerFocusListenerColor);
        establecerEstadoInicialControles();
        FuncionesGraficas.aplicarAparienciaShell(shell);
        FuncionesGraficas.centraVentana(shell);
        shell.setMinimumSize(new Point(200, 250));
        shell.pack();
        shell.open();
    }

    private void crearComponentes()
    {
        Composite contenedor = new Composite(shell, SWT.NONE);
        contenedor.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        GridLayout layout = new GridLayout(1, false);
        layout.marginWidth = 10;
        layout.marginHeight = 10;
        layout.verticalSpacing = 20;
        contenedor.setLayout(layout);
        
        
        Label lTitulo = new Label(contenedor, SWT.NO_BACKGROUND);
        lTitulo.setText("Seleccione el tipo de almacenamiento de los documentos previsualizados");
        lTitulo.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1));
        
        seleccionComportamiento = new Combo(contenedor, SWT.READ_ONLY|SWT.BORDER);
        seleccionComportamiento.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        seleccionComportamiento.add("Guardar documentos en directorio preestablecido");
        seleccionComportamiento.add("Seleccionar directorio de almacenamiento al previsualizar");
        seleccionComportamiento.add("Descartar ficheros tras la previsualización");
        seleccionComportamiento.addListener(SWT.Selection, new Listener()
        {
            @Override
            public void handleEvent(Event event)
            {
                // This compares the visible text, not the index, so it must match the string added
                // for option 0 exactly.
                if (seleccionComportamiento.getText().equals("Guardar documentos en directorio preestablecido")) setActivoDirectorio(true);
                else setActivoDirectorio(false);
            }
        });
        seleccionComportamiento.addListener(SWT.FocusIn, new Listener()
        {
            @Override
            public void handleEvent(Event event)
            {
                getComponentesFlotantes().deleteComponenteFlotante("toolbarStyledTextFlotante");
            }
        });
        // Setting doit to false cancels the default traversal. Focus then jumps to the directory
        // box, with its toolbar refreshed, only when the box is enabled; otherwise focus stays on
        // the combo.
        seleccionComportamiento.addTraverseListener(new TraverseListener()
        {
            public void keyTraversed(TraverseEvent e)
            {
                e.doit=false;
                if (directorio.isEnabled())
                {
                    // The existing toolbar is deleted before a new one is added, so re-adding does
                    // not leave two toolbars registered under the same key.
                    getComponentesFlotantes().deleteComponenteFlotante("toolbarStyledTextFlotante");
                    if(ParametrosOpciones.B_MODO_MOSTRAR_BOCADILLOS) getComponentesFlotantes().addComponenteFlotante(new ToolbarStyledTextFlotante(VentanaConfiguracionImpresoraPrevisualizar.this, directorio, 1), "toolbarStyledTextFlotante");
                    directorio.setFocus();
                }
                else seleccionComportamiento.setFocus();
            }
        });
        
        Group groupRuta = new Group(contenedor, SWT.SHADOW_IN);
        groupRuta.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        groupRuta.setText("Ruta de almacenamiento de ficheros");
        GridLayout layoutGrupo = new GridLayout(2, false);
        layoutGrupo.marginWidth = 10;
        layoutGrupo.marginHeight = 10;
        layoutGrupo.verticalSpacing = 20;
        groupRuta.setLayout(layoutGrupo);

        Label lDirectorio = new Label(groupRuta, SWT.NO_BACKGROUND);
        lDirectorio.setText("Directorio");
        lDirectorio.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, true, 1, 1));
        
        directorio = new StyledText(groupRuta, SWT.BORDER);
        directorio.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true, 1, 1));
        directorio.addKeyListener(new KeyAdapter()
        {
            public void keyPressed(KeyEvent event)
            {
                // Keys are first translated to a function code by MapaTeclado. The codes listed
                // below skip the toolbar refresh, and code 7 opens the directory chooser.
                int funcionKBD = MapaTeclado.getFuncionKBD(event.keyCode, event.stateMask);
                // Teclas de navegación y modificadoras no reabren la barra flotante
                if (!(  funcionKBD == 19 ||
                        funcionKBD == 0 ||
                        funcionKBD == 20 ||
                        funcionKBD == 18 ||
                        funcionKBD == 17
                     ))
                {
                    getComponentesFlotantes().deleteComponenteFlotante("toolbarStyledTextFlotante");
                    if(ParametrosOpciones.B_MODO_MOSTRAR_BOCADILLOS) getComponentesFlotantes().addComponenteFlotante(new ToolbarStyledTextFlotante(VentanaConfiguracionImpresoraPrevisualizar.this, directorio, 1), "toolbarStyledTextFlotante");
                    directorio.setFocus();
                }
                if (funcionKBD == 7) mostrarSeleccionDirectorio();
            }
        });
        // Clicking in the box also rebuilds the toolbar and takes focus, the same as typing does.
        directorio.addListener(SWT.MouseDown, new Listener()
        {
            @Override
            public void handleEvent(Event event)
            {
                getComponentesFlotantes().deleteComponenteFlotante("toolbarStyledTextFlotante");
                if(ParametrosOpciones.B_MODO_MOSTRAR_BOCADILLOS) getComponentesFlotantes().addComponenteFlotante(new ToolbarStyledTextFlotante(VentanaConfiguracionImpresoraPrevisualizar.this, directorio, 1), "toolbarStyledTextFlotante");
                directorio.setFocus();
            }
        });
    }
    /**
     * Disabling also empties the box. Because validarVentana saves directorio's text as it is,
     * options 1 and 2 are stored with an empty directory.
     */
    protected void setActivoDirectorio(boolean activo)
    {
        directorio.setEnabled(activo);
        if (activo) directorio.setBackground(RegistroColores.getColor("fondoCajaTextoEnabled"));
        else
        {
            directorio.setBackground(RegistroColores.getColor("fondoCajaTextoDisabled"));
            directorio.setText("");
        }
    }
    /**
     * Every failure falls back to option 2 with the box disabled. For example, if the file exists
     * but lacks the storage key, getProperty returns null and parseInt(null) throws
     * NumberFormatException, which the outer catch turns into option 2.
     */
    private void establecerEstadoInicialControles()
    {
        try
        {
            String ficheroImpresora = Aplicacion.getInstante().getRutaHome() + ConstantesFicherosAplicacion.ficheroPropertiesUsuario;
            Properties prop = new Properties();
            if (FuncionesFicheros.existeFile(ficheroImpresora))
            {
                try (InputStream fichImpresora = new FileInputStream(ficheroImpresora))
                {
                    prop.load(fichImpresora);
                }
                String opcion = prop.getProperty("almacenamiento_impresora_previsualizar");
                String lugar = prop.getProperty("directorio_almacenamiento_impresora_previsualizar");
                // A stored value of "1" selects the second option and leaves the box disabled and
                // empty. Only "0" restores the saved path.
                int indice = Integer.parseInt(opcion);
                seleccionComportamiento.select(indice);
                if (indice == 0)//Guardar documentos en directorio preestablecido
                {
                    setActivoDirectorio(true);
                    // A missing or empty saved path leaves the box blank, which validation will
                    // reject while option 0 stays selected.
                    if (lugar != null && !lugar.equals("")) directorio.setText(lugar);
                    else directorio.setText("");
                }
                else setActivoDirectorio(false);
            }
            else
            {
                seleccionComportamiento.select(2);  //Descartar ficheros tras la previsualización
                setActivoDirectorio(false);
            }
        }
        catch (Exception e)
        {
            seleccionComportamiento.select(2);  //Descartar ficheros tras la previsualización
            setActivoDirectorio(false);
        }
    }
    protected void establecerNavegacionEntreControles() {}
    protected void validarVentana()
    {
        // Only option 0 with an empty path is rejected. The dialog then stays open so the user can
        // enter a directory.
        if (seleccionComportamiento.getText().equals("Guardar documentos en directorio preestablecido") && (directorio.getText() == null || directorio.getText().equals("")))
        {
            FuncionesGraficas.mostrarMensaje(shell, "Error de configuración", "Debe indicar el directorio donde se guardaran los ficheros previsualizados", SWT.ICON_ERROR);
        }
        else
        {
            String ficheroConfiguracion = Aplicacion.getInstante().getRutaHome() + ConstantesFicherosAplicacion.ficheroPropertiesUsuario;
            try
            {
                Properties prop = new Properties();
                // The existing file is loaded first because store rewrites the whole file.
                // Starting from an empty Properties would drop every other user setting.
                if (FuncionesFicheros.existeFile(ficheroConfiguracion))
                {
                    try (InputStream fichImpresora = new FileInputStream(ficheroConfiguracion))
                    {
                        prop.load(fichImpresora);
                    }
                }
                // The index is stored as text, for example "2" for discard.
                // establecerEstadoInicialControles reads it back with parseInt.
                prop.setProperty("almacenamiento_impresora_previsualizar", Integer.toString(seleccionComportamiento.getSelectionIndex()));
                prop.setProperty("directorio_almacenamiento_impresora_previsualizar", directorio.getText());
                // FileOutputStream truncates the file, and store then writes out all loaded keys
                // together with the two updated ones.
                try (OutputStream fichGuardar = new FileOutputStream(ficheroConfiguracion))
                {
                    prop.store(fichGuardar, null);
                }
            }
            catch (Exception e)
            {
                // A failed write is only logged. The user sees no message, and the window still
                // closes below.
                LogDatisa.getLoggerAplicacion().error("No se ha podido guardar el tipo de almacenamiento para los ficheros de previsualizacion en el fichero properties " + ficheroConfiguracion);
            }

            // This runs whether or not the save succeeded, but it is reached only after validation
            // passes.
            cerrarVentana();
        }
    }
    protected void cerrarVentana()
    {
        // The disposed check stops close from being called on a shell that is already gone.
        if (!shell.isDisposed()) shell.close();
    }
    /**
     * Unlike establecerEstadoInicialControles and validarVentana, these overrides and the two
     * selection methods below have empty bodies.
     */
    public void importarInformacion() {}
    public void exportarInformacion() {}
    public void configurar() {}
    public void guardarInformacion() {}
    public void mostrarSeleccionFicheroODirectorio()
    {
    }
    public void mostrarSeleccionFichero()
    {
    }
    /**
     * The dialog opens at the path currently typed in the box. Cancelling returns null, and the
     * box is then left unchanged.
     */
    public void mostrarSeleccionDirectorio()
    {
        DirectoryDialog dlg = new DirectoryDialog(directorio.getShell());
        dlg.setFilterPath(directorio.getText());
        dlg.setText("Selección de directorio");
        dlg.setMessage("Seleccione el directorio deseado");
        String dir = dlg.open();
        if (dir != null)
        {
            directorio.setText(dir);
        }
    }

}
