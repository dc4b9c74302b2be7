package principal;

import constantes.ConstantesEventos;
import garnorex.GestorPantallas;

import es.altenor.rss.funciones.ManagerRSS;
import es.altenor.rss.modelo.FeedVO;

import ralsaDex.FuncionesFicheros;

import java.awt.Desktop;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URI;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;

import principal.pantallas.VentanaEscritorio;

import teclado.MapaTeclado;

import utils.LogDatisa;

public class MenuAnuncios {

	private ManagerRSS managerRSS = new ManagerRSS();
	private SimpleDateFormat formatoBD = new SimpleDateFormat("yyyy-MM-dd");
	private SimpleDateFormat formatoUI = new SimpleDateFormat("MMM dd");

	public MenuAnuncios(final Composite parent, int tipoDeAnuncio){

		cargarConfiguracionAnuncios();

		// capturamos colores e iconos para los anuncios
		String strColorFondo = managerRSS.valorPropiedadConfig("color_fondo_anuncios(RGB)");
		String strIconoLeido = managerRSS.valorPropiedadConfig("icono_anuncio_leido");
		String strIconoNoLeido = managerRSS.valorPropiedadConfig("icono_anuncio_no_leido");

		// valor RGB configurado; si no es válido se usa el de por defecto
		String[] tokens = strColorFondo.replaceAll(" ", "").split(",");
		RGB rgbFondo = componerRGB(tokens);

		if (rgbFondo==null){
			tokens = "255,255,133".replaceAll(" ", "").split(",");
			rgbFondo = componerRGB(tokens);
		}

		Font fontLeido = new Font(parent.getDisplay(), "Tahoma", 8, SWT.NORMAL);
		Font fontNoLeido = new Font(parent.getDisplay(), "Tahoma", 8, SWT.BOLD);
		Font fontFechas = new Font(parent.getDisplay(), "Tahoma", 7, SWT.BOLD);
		parent.getDisplay().getSystemColor(SWT.COLOR_WHITE);
		Color colorFondo = new Color(parent.getDisplay(), rgbFondo);

		InputStream streamIcono = FuncionesFicheros.getInputStreamFromFile(strIconoLeido);
		if (streamIcono==null)
			streamIcono = FuncionesFicheros.getInputStreamFromFile("icono_anuncio_leido");
		Image iconoLeido = new Image(parent.getDisplay(), new ImageData(streamIcono));
		
		streamIcono = FuncionesFicheros.getInputStreamFromFile(strIconoNoLeido);
		if (streamIcono==null)
			streamIcono = FuncionesFicheros.getInputStreamFromFile("icono_anuncio_no_leido");
		Image iconoNoLeido = new Image(parent.getDisplay(), new ImageData(streamIcono));

		List<FeedVO> listaAnuncios = null;
		try {
			listaAnuncios = (List<FeedVO>) managerRSS.leerFeeds("https://www.proveedor.example/src/modulos/mod_listas_notas/rss/stream.xml").stream()
					.filter(p -> filtraAnuncio(tipoDeAnuncio,p))
					.collect(Collectors.toList());
		} catch (Exception e1) {
			LogDatisa.getLoggerAplicacion().error(e1.getMessage(), e1);
		}

		if(listaAnuncios != null && !listaAnuncios.isEmpty()){

			for(final FeedVO anuncio : listaAnuncios){

				final Cursor cursor = new Cursor(parent.getDisplay(), SWT.CURSOR_HAND);

				// recuperamos valores principales
				final String urlAnuncio = anuncio.getUrl();

				// si se ha eliminado se descarta el contenido.
				int estadoAnuncio = managerRSS.estadoAnuncio(urlAnuncio);
				if(estadoAnuncio == 2)
					continue;

				final Group grupoAnuncio = new Group(parent, SWT.NONE);

				Date fechaAnuncio = new Date();
				if (anuncio.getFecha()!=null){
					try {
						fechaAnuncio = formatoBD.parse(anuncio.getFecha());
					} catch (ParseException pe) {
						pe.printStackTrace();
					}
				}
				String fechaFormatoUI = formatoUI.format(fechaAnuncio);

				grupoAnuncio.setLayout(new GridLayout(12, true));
				grupoAnuncio.setLayoutData(new GridData(SWT.FILL, SWT.FILL,true, false, 3, 2));

				final Label lAnuncio = new Label(grupoAnuncio, SWT.CENTER | SWT.WRAP | SWT.SHADOW_IN);
				lAnuncio.setLayoutData(new GridData(SWT.FILL, SWT.FILL,true, false, 9, 1));
				lAnuncio.setBackground(colorFondo);
				if (estadoAnuncio==1)
					lAnuncio.setFont(fontNoLeido);
				else
					lAnuncio.setFont(fontLeido);

				lAnuncio.setText(" \n" + anuncio.getTitulo() + "\n ");
				lAnuncio.setToolTipText("Abrir anuncio");
				
				final Label lFechaAnuncio = new Label(grupoAnuncio, SWT.WRAP);
				lFechaAnuncio.setLayoutData(new GridData(SWT.END, SWT.CENTER,true, false, 2, 1));
				lFechaAnuncio.setFont(fontFechas);
				lFechaAnuncio.setText(fechaFormatoUI);
				
				final Label lIconoEstado = new Label(grupoAnuncio, SWT.WRAP);
				lIconoEstado.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER,true, false, 1, 1));
				lIconoEstado.setToolTipText("Marcar como leído");

				if (estadoAnuncio==1)
					lIconoEstado.setImage(iconoNoLeido);
				else
					lIconoEstado.setImage(iconoLeido);

				
				lAnuncio.addMouseMoveListener(new MouseMoveListener() {
					public void mouseMove(MouseEvent e) {
						lAnuncio.setCursor(cursor);
					}
				});
				lAnuncio.addMouseListener(new MouseListener() {
					public void mouseUp(MouseEvent e) {
						// Abrimos el anuncio y cambiamos estado de lectura
						abrirContenidoAnuncio(urlAnuncio);

						lAnuncio.setFont(fontLeido);

						Image iconoLeido = new Image(lAnuncio.getDisplay(), new ImageData(FuncionesFicheros.getInputStreamFromFile("mail_24.png")));
						lIconoEstado.setImage(iconoLeido);

						registrarCambioEstado(urlAnuncio, 0);
					}
					public void mouseDown(MouseEvent e) {
					}
					public void mouseDoubleClick(MouseEvent e) {
					}
				});

				lIconoEstado.addMouseMoveListener(new MouseMoveListener() {
					public void mouseMove(MouseEvent e) {
						lIconoEstado.setCursor(cursor);
					}
				});
				lIconoEstado.addMouseListener(new MouseListener() {
					public void mouseUp(MouseEvent e) {
						// Cambiamos estado de lectura
						lAnuncio.setFont(fontLeido);
						lIconoEstado.setImage(iconoLeido);
						registrarCambioEstado(urlAnuncio, 0);
					}

					public void mouseDown(MouseEvent e) {
					}

					public void mouseDoubleClick(MouseEvent e) {
					}
				});


			}

		}

		cargarEventosMenuAnuncios(parent);

	}

	private boolean filtraAnuncio(int tipoDeAnuncio, FeedVO p) {
		if (tipoDeAnuncio==0) {
			if (p.getUrl().contains("/seminarios/"))
				return true;
			else
				return false;
		} else if (tipoDeAnuncio==1) {
			if (p.getUrl().contains("/avisos/"))
				return true;
			else
				return false;
		}
		return false;

	}

	private RGB componerRGB(String[] valoresRGB){
		RGB rgb = null;
		if (valoresRGB!=null && valoresRGB.length==3){
			try {
				int valorR = Integer.valueOf(valoresRGB[0]);
				int valorG = Integer.valueOf(valoresRGB[1]);
				int valorB = Integer.valueOf(valoresRGB[2]);
				if (valorR>=0 && valorR<=255 && valorG>=0 && valorG<=255 && valorB>=0 && valorB<=255)
					rgb = new RGB(valorR, valorG, valorB);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return rgb;
	}

	private void registrarCambioEstado(String urlAnuncio, int nvoEstado){
		managerRSS.registrarEstado(urlAnuncio, nvoEstado);
	}

	private void cargarConfiguracionAnuncios(){
		try {
			ManagerRSS.cargarConfiguracion( );
		} catch (FileNotFoundException e){
			e.printStackTrace();
		}
	}

	private void abrirContenidoAnuncio(String URLAnuncio) {
		try {
			Desktop desktop = Desktop.getDesktop();
			desktop.browse(new URI(URLAnuncio));
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	private void cargarEventosMenuAnuncios(final Composite parent){

		parent.addListener (SWT.KeyDown, new Listener (){
			public void handleEvent (Event event) {

				// INICIO DE LOS EVENTOS DEL TECLADO

				int funcionKBD = MapaTeclado.getFuncionKBD(event.keyCode,event.stateMask);
				String nombreFuncion = MapaTeclado.getNombreFuncionKBD(funcionKBD);

				if(funcionKBD == 1){

					VentanaEscritorio vEscritorio = GestorPantallas.getInstance().getVentanaEscritorio();

					if (vEscritorio!=null){
						vEscritorio.setVisibleMenuPrincipal(false);
					}
					
					Evento evento = new Evento();
					evento.setId(ConstantesEventos.EVENTO_SELECCION_OPCION_TREE);
					evento.setNombrePantalla("v_inicio");
					evento.setTecla(nombreFuncion);
					evento.setOpcionSeleccionada("");		
					evento.setIniciaBucleComunicacion(true);
					evento.lanzar();
				}
			}
		});

	}
	
}
