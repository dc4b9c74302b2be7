/*
 * Shows a text file, located by a directory and file name, in an SWT window with a wrapping
 * StyledText that is read-only unless the caller asks for editing. The constructor builds the
 * widgets, loads the file, registers the shell with GestorPantallas under the key
 * "ventanaEditorDocAdjuntos" and opens it. The Accept button, which exists only in editable mode,
 * writes the text back to the same path. Any request to close the window is vetoed and turned into
 * a single pair of events: the attachment-editor event, carrying the file name only if the text
 * was accepted and saved, then the read event. The shell is only really closed after
 * cerrarPantalla() has set its flag.
 */
package principal;

import cadenas.garnorex.CadenasEditorDocumentosAdjuntos;

import constantes.ConstantesEventos;
import garnorex.GestorPantallas;

import ralsaDex.FuncionesGraficas;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

import talreVex.RegistroImagenes;

import utils.LogDatisa;

public class CustomEditorDocumentosAdjuntos implements CustomPantallaAplicaion {

	/**
	 * Parent-owned window that also carries this object as its data, so code holding only the
	 * Shell can get back to this instance.
	 */
	private Shell shell = null;
	private String nombreFichero = "";
	private String nombreDirectorio = "";
	/**
	 * Set by Accept before saving and reset if the save fails, so it is true only when the file
	 * was written; it decides whether the close event carries the file name.
	 */
	private boolean envioAceptado = false;
	/**
	 * Guards against sending the close events twice when the user presses close more than once
	 * before the window goes away.
	 */
	private boolean enviadoAvisoDeCierre = false;
	/**
	 * Only when this is true does the shell listener let a close through; until then every close
	 * attempt is vetoed.
	 */
	private boolean cerrarPantalla = false;

	private StyledText campoEdicion;

	private Button botonAceptar;
	private Button botonCancelar;

	/**
	 * Construye la Shell y los Widgets que la conforman
	 */
	public CustomEditorDocumentosAdjuntos(Shell shellPadre, String elNombredirectorio, String elNombreFichero,
			boolean bEditable) {

		nombreFichero = elNombreFichero;
		nombreDirectorio = elNombredirectorio;

		shell = new Shell(shellPadre, SWT.SHELL_TRIM);

		shell.setText(CadenasEditorDocumentosAdjuntos.STR_TITULO_VENTANA);
		shell.setBackground(shell.getDisplay().getSystemColor(SWT.COLOR_WHITE));
		shell.setLayout(new FillLayout());
		shell.setImage(RegistroImagenes.getImagen("logotipoPequeno"));
		// Lets code that only has the Shell reach this editor instance.
		shell.setData(this);

		Composite compositeGeneral = new Composite(shell, SWT.NONE);

		compositeGeneral.setLayout(new GridLayout(1, false));

		// Area de edicion del fichero
		campoEdicion = new StyledText(compositeGeneral,
				SWT.MULTI | SWT.WRAP | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
		if (!bEditable) {
			campoEdicion.setEditable(false);
		}

		GridData gridDataEdicion = new GridData(SWT.FILL, SWT.FILL, true, true);
		campoEdicion.setLayoutData(gridDataEdicion);

		Composite compositeBotones = new Composite(compositeGeneral, SWT.NONE);
		compositeBotones.setLayout(new GridLayout(3, false));

		GridData gridDataCompositeB = new GridData(SWT.FILL, SWT.END, true, false);
		compositeBotones.setLayoutData(gridDataCompositeB);

		// An empty label that grabs the spare horizontal space in the three-column button row,
		// pushing the buttons to the right edge.
		Label labelVacio = new Label(compositeBotones, SWT.NONE);
		labelVacio.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));

		
		if (bEditable) {
			botonAceptar = new Button(compositeBotones, SWT.PUSH);
			botonAceptar.setText(CadenasEditorDocumentosAdjuntos.STR_BOTON_ACEPTAR);
			
			botonAceptar.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					// Set before saving so that guardarEnFichero can clear it again on an I/O
					// failure.
					envioAceptado = true;
					// Path is directory + platform separator + file name, the same path the
					// constructor loaded from.
					guardarEnFichero(new StringBuilder(nombreDirectorio).append(File.separator).append(nombreFichero).toString());
					// Does not dispose the window: the shell listener vetoes this close and sends
					// the close events instead.
					shell.close();
				}
			});
		}

		botonCancelar = new Button(compositeBotones, SWT.PUSH);
		botonCancelar.setText(CadenasEditorDocumentosAdjuntos.STR_BOTON_CANCELAR);

		botonCancelar.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				shell.close();
			}
		});

		GridData gridBotonCancelar = new GridData(SWT.RIGHT, SWT.BOTTOM, false, false);

		botonCancelar.setLayoutData(gridBotonCancelar);
		
		
		
		// Carga el fichero con el nombre indicado
        cargarDesdeFichero((new StringBuilder(nombreDirectorio).append(File.separator).append(nombreFichero).toString()));
		
		
		
		
		// The file is already loaded at this point, so the text is in place before styling, sizing
		// and opening.
		FuncionesGraficas.aplicarAparienciaShell(shell);
		
		
		// Centra la ventana en pantalla
		FuncionesGraficas.centraVentana(shell);
		
		// Fixed 500x500 size applied after the first centering; open() centers again so the window
		// is centered at this final size.
		shell.setSize(500, 500);

		shell.addShellListener(new ShellAdapter() {
			@Override
			public void shellClosed(ShellEvent e) {
				// While the flag is false the close is cancelled with doit = false and replaced by
				// the notification; the actual close comes from cerrarPantalla().
				if (cerrarPantalla == false) {
					e.doit = false;
					
					enviaAvisoDeCierreYCierra(envioAceptado);
				}
			}
		});

		

		GestorPantallas.getInstance().putPantalla("ventanaEditorDocAdjuntos", shell);


		
		open();
	}
	
	
	// --------------------------------------------------------------------------------
    // cargarDesdeFichero
    // --------------------------------------------------------------------------------

    private void cargarDesdeFichero(String nombreYRutaFichero) {

        // Appends the file line by line to the edit field. If the file is missing or cannot be
        // read, the error is logged and the field keeps whatever was already appended, which is
        // empty on a missing file.
        try {

            FileReader ficheroReader = new FileReader(nombreYRutaFichero);
            BufferedReader ficheroBufferReader = new BufferedReader(ficheroReader);

            String linea;

            while ((linea = ficheroBufferReader.readLine()) != null) {
                campoEdicion.append(linea);

                // A newline goes between lines only while the reader reports more input ready, so
                // no trailing newline is added after the last line.
                if (ficheroBufferReader.ready()) {
                    campoEdicion.append("\n");
                }
            }

            ficheroBufferReader.close();

        } catch (java.io.FileNotFoundException e) {
        	 String msj = "Error abriendo el fichero de documento adjunto. no se encontró el fichero";
        	 LogDatisa.getLoggerAplicacion().error(msj);

        } catch (java.io.IOException e) {
        	String msj = "Error abriendo el fichero de documento adjunto. no se pudo leer";
       	    LogDatisa.getLoggerAplicacion().error(msj);

        }
    }
	
    
    // --------------------------------------------------------------------------------
    // guardarEnFichero
    // --------------------------------------------------------------------------------


    private void guardarEnFichero(String nombreYRutaFichero) {
        // Overwrites the target file with the whole text of the field, creating it if needed.
        try {
            String source = campoEdicion.getText();


            FileWriter fileWriter = new FileWriter(nombreYRutaFichero);
            fileWriter.write(source);

            fileWriter.close();

        } catch (IOException e) {
        	String msj = "Error guardando el fichero de documento adjunto.";
        	LogDatisa.getLoggerAplicacion().error(msj);
        	// A failed save clears the acceptance, so the close event will not name a file that
        	// was never written.
        	envioAceptado = false;
        }
    }
    
    /**
     * Sends the attachment-editor event and then the read event, both starting a communication
     * loop, and removes this screen from GestorPantallas in between. It does not close the shell
     * itself.
     */
    private void enviaAvisoDeCierreYCierra(boolean aceptado) {
		if (enviadoAvisoDeCierre == false) {
			enviadoAvisoDeCierre = true;

			Evento evento;
			
			// Primero se envía el evento de cerrar adjunto asociado
			evento = new Evento(); 
			evento.setId(ConstantesEventos.EVENTO_EDITOR_ADJUNTOS);
			
			// The file name is attached only after a successful accept; a cancel, or a failed
			// save, sends the event without it.
			if (aceptado) {
				evento.setNombreFichero(nombreFichero);
			}
			evento.setIniciaBucleComunicacion(true);
			evento.lanzar();
			
			evento = new Evento(); 
			evento.setId(ConstantesEventos.EVENTO_LEER);
			evento.setIniciaBucleComunicacion(true);

			//Se limpia la referencia a la pantalla en el gestor de pantallas.
			GestorPantallas.getInstance().removePantalla("ventanaEditorDocAdjuntos");
			
			// The screen is unregistered before the read event is launched, so whatever the event
			// triggers no longer finds this window in the manager.
			evento.lanzar();
		}
	}

	private void open() {
		
		// Re-centers because the shell was resized to 500x500 after the earlier centering.
		FuncionesGraficas.centraVentana(shell);
		
		shell.open();
		
		campoEdicion.forceFocus();
	}

	@Override
	public Shell getShell() {
		return shell;
	}

	@Override
	public void seteaFoco() {
		getShell().setActive();
		// Activates the shell and, if the edit field does not already hold focus, gives focus to
		// the shell.
		if (!campoEdicion.isFocusControl()) {
			getShell().setFocus();
		}
	}
	
	@Override
	public void cerrarPantalla() {
		
		// Raised first so the shell listener lets the following close through instead of vetoing
		// it.
		cerrarPantalla = true;
		
		Shell elShell = getShell();
		
		if (!elShell.isDisposed()) {
						
			// Disabled and hidden before closing, and skipped entirely if the shell is already
			// disposed.
			elShell.setEnabled(false);
			
			elShell.setVisible(false);
			
			elShell.close();
		}
		
	}

}
