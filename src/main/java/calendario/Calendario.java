package calendario;

import ralbeRio.ventanasGenericas.ShellVentanaIndependiente;

import es.altenor.widgets.utils.Par;

import ralsaDex.FuncionesFechas;
import ralsaDex.FuncionesGraficas;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;

import principal.Aplicacion;
import principal.CustomStyledText;

import lanverex.TemporizadorCliente;

/**
 * Clase que dibuja una pantalla para mostrar un calendario
 */
public class Calendario extends ShellVentanaIndependiente {
	
	public static final SimpleDateFormat formateadorFechas = new SimpleDateFormat( "dd/MM/yy", new Locale( "ES" ) );
	private static final SimpleDateFormat formatDiaEnMesActual = new SimpleDateFormat( "dd", new Locale( "ES" ) );
	private static final SimpleDateFormat formatDiaEnMesDisitintoDelAnioActual = new SimpleDateFormat( "ddMM", new Locale( "ES" ) );
	private static final SimpleDateFormat formatDiaEnAnioDistinto = new SimpleDateFormat( "ddMMyy", new Locale( "ES" ) );
	
	public static final int MARGEN = 20;
	
	/** referencia al calendario */
	private DateChooser calendario_2 = null;
	
	/** objeto donde escribir la fecha */
	private Object cajaTexto = null;
	
	/** boton hoy */
	private Button hoy;
	
	/** primera fila de botones predefinidos */
	private ArrayList< Par< String, Boton > > fila1 = new ArrayList< Par< String, Boton > >();
	/** Segunda fila de botones predefinidos  */
	private ArrayList< Par< String, Boton > > fila2 = new ArrayList< Par< String, Boton > >();
	/** Tercera fila de botones predefinidos  */
	private ArrayList< Par< String, Boton > > fila3 = new ArrayList< Par< String, Boton > >();
	
	 /** label a\u00f1o */
	private Label labelAnio;
	
	 /** label dia*/
	private Label labelDia;
	
	/** label con la fecha seleccionada */
	private Label valorFechaSeleccionada;
	
	/** label con la abreviatura de la fecha */
	private Label valorAbreviatura;
	
	/** contenedor generral */
	private Composite contenedor;
	
	/**
	 * Constructor de la pantalla del calendario
	 * 
	 * @param ventanaPadre ventana padre
	 * @param cajaTexto objeto donde escribir la fecha
	 */
	public Calendario( Shell ventanaPadre, Object cajaTexto ) {
		super( ventanaPadre, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL, null, new String[]{ "cerrar", "validar" } );
		
		this.cajaTexto = cajaTexto;
		
		// Subt\u00edtulo de la pantalla
		shell.setText( "Selector de fechas" );
		
		crearComponentes();
		
		FuncionesGraficas.aplicarAparienciaShell(shell);
		
		shell.pack();
		
		FuncionesGraficas.centraVentana( shell );
		
		shell.open();
	}

	/**
	 * Crea los componentes de la ventana
	 */
	private void crearComponentes() {
		// Contenedor general
		contenedor = new Composite( shell, SWT.NONE );
		contenedor.setLayoutData( new GridData( SWT.FILL , SWT.FILL , true , true ) );
		GridLayout formatoRejilla = new GridLayout( 3, false );
	
		formatoRejilla.marginWidth = MARGEN;
		formatoRejilla.marginHeight = MARGEN;
		formatoRejilla.horizontalSpacing = 10;
		formatoRejilla.verticalSpacing = 10;
		
		contenedor.setLayout( formatoRejilla );
		
		
		// Contendor izquierda -------------------------------------------
		
		Composite contenedorIzquierda = new Composite( contenedor, SWT.NONE );
		
		GridLayout formatoIzquierda = new GridLayout( 1, true );
		
		contenedorIzquierda.setLayout( formatoIzquierda );
		
		// Cuadro parte superior (botones predefinidos)
		Composite contenedorPredefinidas = new Composite( contenedorIzquierda, SWT.NONE );
		
		GridLayout formatoPredefinidas = new GridLayout( 3, true );
		
		contenedorPredefinidas.setLayout( formatoPredefinidas );
		
		// Fila 1
		// Subfila  
		Composite contenedorDos = new Composite( contenedorPredefinidas, SWT.NONE );
		
		GridLayout formatoDos = new GridLayout( 2, true );
		
		contenedorDos.setLayout( formatoDos );
		
		GridData data = new GridData( GridData.FILL_BOTH );
		data.horizontalSpan = 3;
		
		contenedorDos.setLayoutData( data );
		
		fila1.add( new Par< String, Boton > ( "primer",  new Boton( contenedorDos, "Primer" ) ) );
		fila1.add( new Par< String, Boton > ( "ultimo",  new Boton( contenedorDos, "\u00daltimo" ) ) );
		
		data = new GridData( GridData.FILL_HORIZONTAL );
		data.horizontalSpan = 3;
		
		labelDia = new Label( contenedorPredefinidas, SWT.CENTER );
		labelDia.setLayoutData( data );
		labelDia.setText( "d\u00eda del" );
	
		// Fila 2
		fila2.add( new Par< String, Boton > ( "mes",  new Boton( contenedorPredefinidas, "Mes" ) ) );
		fila2.add( new Par< String, Boton > ( "trimestre", new Boton( contenedorPredefinidas, "Trimestre" ) ) );
		fila2.add( new Par< String, Boton > ( "anio", new Boton( contenedorPredefinidas, "A\u00f1o" ) ) );
		
		data = new GridData( GridData.FILL_HORIZONTAL );
		data.horizontalSpan = 3;
		
		labelAnio = new Label( contenedorPredefinidas, SWT.CENTER );
		labelAnio.setLayoutData( data );
		labelAnio.setText( "del a\u00f1o" );
		
		// Fila 3
		fila3.add( new Par< String, Boton > ( "vencido",  new Boton( contenedorPredefinidas, "Vencido" ) ) );
		fila3.add( new Par< String, Boton > ( "actual",  new Boton( contenedorPredefinidas, "Actual" ) ) );
		fila3.add( new Par< String, Boton > ( "proximo",  new Boton( contenedorPredefinidas, "Pr\u00f3ximo" ) ) );
		
		// Separador horizontal
		Label separador2Horizontal = new Label( contenedorIzquierda, SWT.SEPARATOR | SWT.HORIZONTAL );
		separador2Horizontal.setLayoutData( new GridData(GridData.FILL_HORIZONTAL ) );

		// Cuadro parte inferior izquierda ( Informacion de la fecha seleccionada )
		Composite contenedorInformacion = new Composite( contenedorIzquierda, SWT.NONE );
		
		GridLayout formatoInformacion = new GridLayout( 2, true );
		
		contenedorInformacion.setLayout( formatoInformacion );
		
		contenedorInformacion.setLayoutData( new GridData( GridData.FILL_BOTH ) );

		// Informacion fecha seleccionada
		Label fechaSeleccionada = new Label( contenedorInformacion, SWT.LEFT );
		fechaSeleccionada.setText( "Fecha: ");
		
		valorFechaSeleccionada = new Label( contenedorInformacion, SWT.RIGHT );
		valorFechaSeleccionada.setLayoutData( new GridData( GridData.HORIZONTAL_ALIGN_FILL ) );

		// Informacion abreviatura
		Label abreviatura = new Label( contenedorInformacion, SWT.LEFT );
		abreviatura.setText( "Abreviatura: ");
		
		valorAbreviatura = new Label( contenedorInformacion, SWT.RIGHT );
		valorAbreviatura.setLayoutData( new GridData( GridData.HORIZONTAL_ALIGN_FILL ) );
			
		// Separador  vertical 
		Label separador = new Label( contenedor, SWT.SEPARATOR | SWT.VERTICAL );
		separador.setLayoutData( new GridData( GridData.FILL_VERTICAL ) );

		
		// Contenedor derecha -------------------------------------------------
		Composite contenedorDerecha = new Composite( contenedor, SWT.NONE );
	
		GridLayout formatoDerecha = new GridLayout( 1,true);
		formatoDerecha.marginRight = 10;
		contenedorDerecha.setLayout(formatoDerecha);
		
		contenedorDerecha.setLayoutData( new GridData( GridData.HORIZONTAL_ALIGN_BEGINNING ) );
		
		// Calendario
		calendario_2 = new DateChooser(contenedorDerecha,SWT.NONE);
		calendario_2.setData( this );
		calendario_2.setFooterVisible( false );
		calendario_2.setGridVisible( false );
		calendario_2.setLayoutData( new GridData( GridData.HORIZONTAL_ALIGN_CENTER ) );
		
		Date fecha = null;
		
		try {
			
			String contenidoInicial = null;
			
			// Si tenemos texto en la caja de texto correspondiente
			if ( cajaTexto != null && cajaTexto instanceof StyledText ) {
				// Obtenemos el contenido
				contenidoInicial = ( ( StyledText ) cajaTexto ).getText();
			} else if ( cajaTexto != null && cajaTexto instanceof CustomStyledText ) {
				// Obtenemos el contenido
				contenidoInicial = ( ( CustomStyledText ) cajaTexto ).getStyledText().getText();
			}
				
			String strFechaInicialFormateada =  FuncionesFechas.obtenerFechaDeCliente( contenidoInicial,
					 "dd/MM/yy", "dd/MM/yyyy" );
				
			// Si hay texto
			if ( strFechaInicialFormateada != null ) {
				// Parseamos el texto
				fecha = formateadorFechas.parse( strFechaInicialFormateada );
				
				calendario_2.setFocusOnDate( fecha );
				calendario_2.setSelectedDate( fecha );
			}
			else {
				calendario_2.setFocusOnToday( true );
			}
			
		} catch ( Exception ex ) {
			calendario_2.setFocusOnToday( true );
		}
		
		mostrarFechaSeleccionada();
		
		// Boton hoy
		hoy = new Button( contenedorDerecha, SWT.FLAT );
		hoy.setText( "   Hoy   " );
		hoy.setLayoutData( new GridData( GridData.HORIZONTAL_ALIGN_END ) );
		
		hoy.addListener( SWT.MouseDown, new Listener() {
			@Override
			public void handleEvent( Event evento ) {
				TemporizadorCliente.reiniciar();
				
				if ( hoy == evento.widget ) {
					calendario_2.setFocusOnToday( true );
				}
				
				desSeleccionarTodasFilas();
				
				mostrarFechaSeleccionada();
			}	
		});
		
		// Damos los bordes con con cierto margen
		FuncionesGraficas.aplicarDobleBorde( contenedor, MARGEN);
		
		establecerListenersBotonesSeleccionRapida();
	}
	
	private void establecerListenersBotonesSeleccionRapida() {
		Listener listenerBotones = new Listener() {
			@Override
			public void handleEvent( Event evento ) {
				
				// Si es una pulsacion del raton
				if ( evento.type == SWT.MouseDown ){
					
					// Reiniciamos el temporizador
					TemporizadorCliente.reiniciar();
					
					// Obtenemos el widget
					Widget widget = evento.widget;
					
					// Obtenemos la fila y posicion
					@SuppressWarnings( "unchecked" )
					Par< Integer, Integer > filaYPosicionDelBoton = getFilaYPosicionDelBoton( ( Boton ) widget.getData() );
					
					int fila = filaYPosicionDelBoton.getPrimero();
					
					int posicion = filaYPosicionDelBoton.getSegundo();
					
					// Si es la primera fila y no hay ningun boton seleccionado en la segunda y tercera
					if ( fila == 1 && !existeBotonSeleccionado( 2 ) && !existeBotonSeleccionado( 3 ) ) {
						// Nos deseleccionamos
						desSeleccionarFila( 1 );
						// Seleccionamos el boton
						seleccionarBoton( 1,  posicion );
						
						// Seleccionamos mes
						seleccionarBoton( 2,  0 );
						// Seleccionamos el a\u00f1o actual
						seleccionarBoton( 3, 1 );
						
					}
					// Si es la segunda fila y no hay ninguna otra seleccionada
					else if ( fila == 2 && !existeBotonSeleccionado( 1 ) && !existeBotonSeleccionado( 3 ) )  {
						// Nos deseleccionamos
						desSeleccionarFila( 2 );
						// Seleccionamos el boton
						seleccionarBoton( 2,  posicion );
						// Seleccion primer dia
						seleccionarBoton( 1,  0 );
						
						// Seleccion a\u00f1o actual
						seleccionarBoton( 3, 1 );
					} 
					// Si es la tercera fila y no hay ninguna otra seleccionada
					else if ( fila == 3 && 
							!existeBotonSeleccionado( 1 ) && !existeBotonSeleccionado( 2 ) )  {
						// Nos deseleccionamos
						desSeleccionarFila( 3 );
						// Seleccionamos el boton
						seleccionarBoton( 3,  posicion );
						// Seleccion primer dia
						seleccionarBoton( 1,  0 );
						// Seleccion mes
						seleccionarBoton( 2,  0 );
					} 
					// En cualquier otro caso
					else {
						// Nos seleccionamos
						seleccionarBoton( (Boton) widget.getData() );
					}
					
					// Seleccionamos en el calendario
					seleccionarFechaEnCalendario();
				}
			}
		};
		
		aniadirEventoATodasLasFilas( SWT.MouseDown, listenerBotones );
	}
	
	private void desSeleccionarFila( int numFila ) {
		switch ( numFila ) {
		case 1:
			if ( fila1 != null ) {
				for( int i = 0; i < fila1.size(); i++ ) {
					fila1.get( i ).getSegundo().desSeleccionar();
				}
			}
			break;
		case 2:
			if ( fila2 != null ) {
				for( int i = 0; i < fila2.size(); i++ ) {
					fila2.get( i ).getSegundo().desSeleccionar();
				}
			}
			break;
		case 3:
			if ( fila3 != null ) {
				for( int i = 0; i < fila3.size(); i++ ) {
					fila3.get( i ).getSegundo().desSeleccionar();
				}
			}
			break;
		}
	}
	
	private void desSeleccionarTodasFilas() {
		desSeleccionarFila( 1 );
		desSeleccionarFila( 2 );
		desSeleccionarFila( 3 );
	}

	protected Par< Integer, Integer> getFilaYPosicionDelBoton( Boton boton ) {
		for( int i = 0; i < fila1.size(); i++ ) {
			if ( fila1.get( i ).getSegundo().equals( boton )  ) {
				return new Par< Integer, Integer >( 1, i );
			}
		}
		
		for( int i = 0; i < fila2.size(); i++ ) {
			if ( fila2.get( i ).getSegundo().equals( boton )   ) {
				return new Par< Integer, Integer >( 2 , i );
			}
		}
		
		for( int i = 0; i < fila3.size(); i++ ) {
			if ( fila3.get( i ).getSegundo().equals( boton )   ) {
				return new Par< Integer, Integer >( 3, i );
			}
		}
		
		return null;
	}

	protected void seleccionarBoton(Boton boton) {
		@SuppressWarnings( "unchecked" )
		Par< Integer, Integer > filaBoton = getFilaYPosicionDelBoton( boton  );
		
		// Nos deseleccionamos
		desSeleccionarFila( filaBoton.getPrimero() );
		
		// Nos seleccionamos
		boton.seleccionar();
	}
	
	protected void seleccionarBoton( int fila, int posicionEnFila ) {
		switch ( fila ) {
		case 1:
			if ( fila1 != null ) {
				fila1.get( posicionEnFila ).getSegundo().seleccionar();
			}
			break;
		case 2:
			if ( fila2 != null ) {
				fila2.get( posicionEnFila ).getSegundo().seleccionar();
			}
			break;
		case 3:
			if ( fila3 != null ) {
				fila3.get( posicionEnFila ).getSegundo().seleccionar();
			}
			break;
		}		
	}

	private boolean existeBotonSeleccionado( int numFila ) {
		switch ( numFila ) {
		case 1:
			if ( fila1 != null ) {
				for( int i = 0; i < fila1.size(); i++ ) {
					if ( fila1.get( i ).getSegundo().getSelected() ) {
						return true;
					}
				}
			}
			break;
		case 2:
			if ( fila2 != null ) {
				for( int i = 0; i < fila2.size(); i++ ) {
					if ( fila2.get( i ).getSegundo().getSelected() ) {
						return true;
					}
				}
			}
			break;
		case 3:
			if ( fila3 != null ) {
				for( int i = 0; i < fila3.size(); i++ ) {
					if ( fila3.get( i ).getSegundo().getSelected() ) {
						return true;
					}
				}
			}
			break;
		}
		
		return false;
	}
	
	private void aniadirEventoAFila( int numFila, int eventType, Listener listener ) {
		switch ( numFila ) {
		case 1:
			if ( fila1 != null ) {
				for( int i = 0; i < fila1.size(); i++ ) {
					fila1.get( i ).getSegundo().addListener( eventType, listener );
				}
			}
			break;
		case 2:
			if ( fila2 != null ) {
				for( int i = 0; i < fila2.size(); i++ ) {
					fila2.get( i ).getSegundo().addListener( eventType, listener );
				}
			}
			break;
		case 3:
			if ( fila3 != null ) {
				for( int i = 0; i < fila3.size(); i++ ) {
					fila3.get( i ).getSegundo().addListener( eventType, listener );
				}
			}
			break;
		}
	}
	
	private void aniadirEventoATodasLasFilas( int eventType, Listener listener ) {
		aniadirEventoAFila( 1, eventType, listener );
		aniadirEventoAFila( 2, eventType, listener );
		aniadirEventoAFila( 3, eventType, listener );
	}
	
	
	/**
	 * Metodo que muestra la fecha seleccionada en las etiquetas correspondientes
	 */
	public void mostrarFechaSeleccionada() {
		valorFechaSeleccionada.setText( formateadorFechas.format( calendario_2.getSelectedDate() ) );
		
		actualizarAbreviatura();
	}
	
	/**
	 * Metodo para mostrar una fecha concreta
	 * 
	 * @param date fecha a mostrar
	 */
	private void mostrarFecha( Date date ) {
		
		if ( existeBotonSeleccionado( 1 ) && existeBotonSeleccionado( 2 ) && existeBotonSeleccionado( 3 ) ) {
			calendario_2.setFocusOnDate( date );
			calendario_2.setSelectedDate( date );
			
			mostrarFechaSeleccionada();
		}
	}

	/**
	 * Metodo que actualiza la abreviatura que tendra la fecha seleccionada
	 */
	private void actualizarAbreviatura() {
		// Obtenemos la fecha actual
		GregorianCalendar fActual = new GregorianCalendar();
		
		// Formateamos la fecha que esta mostrada
		try {
			// Parseamos a un date
			Date fMostrada = formateadorFechas.parse( valorFechaSeleccionada.getText() );
			
			// Obtenemos la fecha mostrada en formato gregorian calendar
			GregorianCalendar fMostradaTransformada = new GregorianCalendar();
			fMostradaTransformada.setTime( fMostrada );
		
			// Si alguno de los a\u00f1os es distinto
			if ( fActual.get( Calendar.YEAR ) != fMostradaTransformada.get( Calendar.YEAR ) ) {
				valorAbreviatura.setText( formatDiaEnAnioDistinto.format( fMostrada ) );
				
			// Si el a\u00f1o es el mismo pero el mes no
			} else if ( fActual.get( Calendar.MONTH ) != fMostradaTransformada.get( Calendar.MONTH ) ) { 
				valorAbreviatura.setText( formatDiaEnMesDisitintoDelAnioActual.format( fMostrada ) );
			// Si año y mes son iguales
			} else {
				// Solo mostramos el d\u00eda
				valorAbreviatura.setText( formatDiaEnMesActual.format( fMostrada ) );
			}
		
		} catch ( ParseException e ) {
			// No hacemos nada
		}
	}

	/** Metodo que devuelve la fecha seleccionada */
	public Date getFechaSeleccionada() {
		return calendario_2.getSelectedDate();
	}

	/**
	  *Metodo que marca en el calendario las opciones elegidas
	  * 
	  */
	@SuppressWarnings( "unused" )
	private void seleccionarFechaEnCalendario() {
		// Obtenemos la fecha actual
		GregorianCalendar cal = new GregorianCalendar();
		
		int diaActual = cal.get( Calendar.DAY_OF_MONTH );
		int mesActual = cal.get( Calendar.MONTH );
		
		// Trimestre del mes actual
		int trimestreMesActual = mesActual / 3;
		
		// Mes de comienzo de trimestre
		int mesInicioTrimestre = 0;
		int mesFinTrimestre = 0;
		// Mes de fin d trimestre
		switch( trimestreMesActual ) {
		case 0:
			mesInicioTrimestre = Calendar.JANUARY;
			mesFinTrimestre = Calendar.MARCH;
			break;
		case 1:
			mesInicioTrimestre = Calendar.APRIL;
			mesFinTrimestre = Calendar.JUNE;
			break;
		case 2:
			mesInicioTrimestre = Calendar.JULY;
			mesFinTrimestre = Calendar.SEPTEMBER;
			break;
		case 3:
			mesInicioTrimestre = Calendar.OCTOBER;
			mesFinTrimestre = Calendar.DECEMBER;
			break;
		}
		
		// Si est\u00e1 seleccionado el dia 1ro
		if ( fila1.get( 0 ).getSegundo().getSelected() ) {
			
			// Seleccionamos el d\u00eda primero actual
			cal.add( Calendar.DAY_OF_MONTH, -1 * ( diaActual - 1  ) );
			
			// Si est\u00e1 seleccionado el trimestre
			if ( fila2.get( 1 ).getSegundo().getSelected() )  {	
				// Seleccionamos el trimestre en curso
				cal.add( Calendar.MONTH,  -1 * ( mesActual - mesInicioTrimestre ) );
				
			// si est\u00e1 seleccionado el a\u00f1o
			} else if ( fila2.get( 2 ).getSegundo().getSelected() ) {
				// Seleccionamos el a\u00f1o en curso
				cal.add( Calendar.MONTH,  -1 * mesActual  );
			}
			
			// Si est\u00e1 seleccionado vencido
			if ( fila3.get( 0 ).getSegundo().getSelected()  ) {
				// Seleccionamos el a\u00f1o anterior
				cal.add( Calendar.YEAR, -1 );
			// Si esta seleccionado proximo
			} 
			else if ( fila3.get( 2 ).getSegundo().getSelected() ) {
				// Seleccionamos el a\u00f1o pr\u00f3ximo
				cal.add( Calendar.YEAR, 1 );
			}
			
			mostrarFecha( cal.getTime() );
		}
		
		// Si est\u00e1 seleccionado el \u00faltimo dia
		if ( fila1.get( 1 ).getSegundo().getSelected()  )  {
			
			// Partimos del d\u00eda 1 para que sumar meses no recorte el d\u00eda
			cal.set( Calendar.DAY_OF_MONTH, 1 );
			
			// Si est\u00e1 seleccionado el trimestre
			if ( fila2.get( 1 ).getSegundo().getSelected() )  {	
				// Seleccionamos el \u00faltimo mes del trimestre actual
				cal.add(  Calendar.MONTH,  -1 * ( mesActual -  mesFinTrimestre ) );				
				
			} else if ( fila2.get( 2 ).getSegundo().getSelected() ) {
				// Seleccionamos el \u00faltimo mes del a\u00f1o en curso
				cal.add( Calendar.MONTH,  12 - ( mesActual + 1 ) );
			}
						
			// Si esta seleccionado vencido
			if ( fila3.get( 0 ).getSegundo().getSelected() ) {
				cal.add( Calendar.YEAR, -1 );
			} 
			// Si esta seleccionado proximo
			else if ( fila3.get( 2 ).getSegundo().getSelected() ) {
				cal.add( Calendar.YEAR, 1 );
			}
			
			// Seleccionamos el siguiente mes para sacar el \u00faltimo
			cal.add( Calendar.MONTH, 1 );
	
			// Nos situamos en 0 de ese mes
			cal.add( Calendar.DAY_OF_MONTH, -1 );
			
			mostrarFecha( cal.getTime() );
		}
	}
	
	@Override
	protected void establecerNavegacionEntreControles() {
		// No se usa
	}
	
	@Override
	protected void cerrarVentana() {
		if ( !shell.isDisposed() ) {
			shell.close();
		}
	}
	
	@Override
	protected void validarVentana() {
		// Obtenemos la fecha formateada
		Date fecha = getFechaSeleccionada();
		
		String stringFecha = formateadorFechas.format( fecha );
		
		// Escribimos la fecha en el objeto replicando lo que se viese en el mismo
		// Si lo estaba seleccionando para un objeto CustomStyledText
		if ( cajaTexto != null && cajaTexto instanceof CustomStyledText ) {
			// Rellenamos el texto con la fecha
			((CustomStyledText)cajaTexto).getStyledText().setText( stringFecha );
			
			((CustomStyledText)cajaTexto).guardarTextoEnCola();
			
		} else if ( cajaTexto != null && cajaTexto instanceof StyledText ) {
			((StyledText)cajaTexto).setText( stringFecha );
			
			// Insertamos en la cola de fechas
			Aplicacion.getInstante().getContenedorTextos().insertarEnColaFechas( ( ( StyledText ) cajaTexto ).getText(), "" );
		}
		
		
		cerrarVentana();		
	}
	
	
	/**
	 * Clase boton de calendario
	 */
	protected class Boton {
		
		/**label para animar el boton*/
		Label label;
		
		/**indica si el boton esta seleccionado*/
		boolean selected;
		
		/** color por defecto */
		private Color colorSombra = new Color(shell.getDisplay(),230,230,230);
		/** color de seleccionado */
		private Color colorSeleccionado = shell.getDisplay().getSystemColor(SWT.COLOR_YELLOW);
		/** color sobre el raton */
		private Color colorRatonEncima = new Color(shell.getDisplay(),170,190,220);
		
		/**
		 * Constructor
		 *  
		 * @param parent composite a ser introducido
		 * @param texto del boton
		 */
		public Boton( Composite parent, String texto ) {
			// Creamos un label
			label = new Label( parent, SWT.CENTER | SWT.BORDER | SWT.SHADOW_OUT );
			label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			// Dejamos como referencia al objeto
			label.setData(this);
			
			label.setText(texto);
			
			// Damos el color
			label.setBackground( colorSombra );
		
			// Listener raton encima
			label.addListener( SWT.MouseEnter, new Listener() {
				@Override
				public void handleEvent(Event event) {
					// Si no est\u00e1 seleccionado
					if ( !selected ) {
						// Cambiamos de color
						label.setBackground( colorRatonEncima );
					}
				}
			} );
			label.addListener( SWT.MouseExit, new Listener() {
				@Override
				public void handleEvent(Event event) {
					// Si no est\u00e1 seleccionado
					if ( !selected ) {
						// Devolvemos el color original
						label.setBackground( colorSombra );
					}
				}
			} );
		}

		/**
		 * Metodo que se usar\u00e1 para indicar que un boton ha sido seleccionado
		 */
		public void seleccionar(){
			this.selected = true;
			
			// Cambiamos el color
			label.setBackground( colorSeleccionado );
		}

		/**
		 * Metodo que se usar\u00e1 para indicar que un boton ha sido deseleccionado
		 */
		public void desSeleccionar(){
			this.selected = false;
			
			// Cambiamos el color
			label.setBackground( colorSombra );
		}

		/**
		 * @param texto para el boton
		 */
		public void setText(String texto) {
			label.setText(texto);		
		}
		
		/**
		 * @return label
		 */
		public Label getLabel() {
			return label;
		}
		/**
		 * @return contenido
		 */
		public String getText() {
			return label.getText();
		}

		/**getter de selected*/
		public boolean getSelected() {
			return selected;
		}
	
			
		
		/**
		 * @param object datos de disposici\u00f3n del label
		 */
		public void setLayoutData( Object object ) {
			label.setLayoutData( object );	
		}

		/**Asigna un color*/
		public void setBackground(Color color) {
			this.label.setBackground(color);
		}

		/**A\u00f1ade un listener*/
		public void addListener(int eventType, Listener listener) {
			label.addListener(eventType, listener);		
		}
	}

	/**
	 * Metodo que se encarga de mostrar, si fuera necesario, una ventana para seleccionar un directorio.
	 */
	@Override
	public void mostrarSeleccionDirectorio() {
		// No se va a utilizar
		
	}

	/**
	 * Metodo que se encarga de mostrar, si fuera necesario, una ventana para seleccionar un fichero.
	 */
	@Override
	public void mostrarSeleccionFichero() {
		// No se va a utilizar
		
	}

	/**
	 * Metodo que se encarga de mostrar, si fuera necesario, una ventana para seleccionar un fichero o directorio.
	 */
	@Override
	public void mostrarSeleccionFicheroODirectorio() {
		// No se va a utilizar
		
	}
	

	/**
	 * Metodo que se encarga de exportar la informacion que se este visualizando en la ventana.
	 * 
	 */
	@Override
	public void exportarInformacion() {
		// No se va a utilizar
	}


	/**
	 * Metodo que se encarga de importar informacion.
	 * 
	 */
	@Override
	public void importarInformacion() {
		// No se va a utilizar
	}

	/**
	 * Metodo que se encarga de abrir una ventana para obtener valores para la ventana.
	 * 
	 */
	@Override
	public void configurar() {
		// No se va a utilizar
	}

	/**
	 * Metodo que genera la informacion necesaria para guardar el estado de la pantalla.
	 */
	@Override
	public void guardarInformacion() {
		// No se va a utilizar
		
	}
}
