package principal.pantallas.conexiones;

import ralbeRio.ventanasGenericas.ShellVentanaIndependiente;

import ralsaDex.FuncionesGraficas;

import elvaNo.stubsClienteServicioWeb.DseguridadWSStub;

import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;

import principal.Aplicacion;

import utils.LogDatisa;

/**
 *
 * Ventana de edición o creación de conexiones
 *
 */
public class EdicionConexion extends ShellVentanaIndependiente {

	/**
	 * Panel contenedor participante. Sirve de enlace entre la Ventana de configuración (VentanaConfiguracion) y la 
	 * clase Conexion
	 */
	private PestanaConexion padre;

	/**
	 * Conexión al servidor con los datos a editar. 
	 */
	private Conexion conexion;
	private Text descripcion;
	private Text servidor;
	private Button cifrada;
	private Text usuario;
	private Text puerto1;
	private Text contrasenha;
	private Button recordar;
	private Text puerto2;
	private Button puertoServAppEspecifico;
	private Button testerConexion;
	private Text dominio;
	private Text parametros;
	private Combo proxy;
	private Text servidorProxy;
	private Text puertoProxy;
	private Text usuarioProxy;
	private Text claveProxy;
	private int indiceConexion;
	private Composite contenedor;

	/**
	 * Constructor que recibe los diferentes enlaces con otros paneles y reserva memoria para los componentes de la 
	 * ventana. Además posiciona la ventana y la dota de apariencia acorde con la configuración de la aplicación (tipo
	 * de letra y color de fondo).
	 * La ventana se diseña con dos pestañas: en la primera, { Conexión }, se introducen los datos propios de la 
	 * conexión (servidor, usuario, puertos, ...) y en la segunda, { Proxy }, los datos del proxy.
	 *
	 * @param  padre Panel contenedor participante
	 * @param  indice índice de la conexion que se desea editar en el vector de conexiones
	 * @param  conexion Conexión al servidor con los datos a editar.
	 */
	public EdicionConexion(PestanaConexion padre, int indice, Conexion conexion ) {
	    super(padre.getVentana(), SWT.TITLE|SWT.BORDER|SWT.APPLICATION_MODAL,
		      padre.getVentanaConfiguracionPadre(),new String[]{"cerrar","validar"});
	    
		this.padre = padre;
		this.indiceConexion = indice;
		this.conexion = indiceConexion == -1 ? new Conexion():conexion;
		crearComponentes();
		// Aplicar propiedades gráficas de la aplicación
		FuncionesGraficas.aplicarAparienciaShell(shell);
		// Centrado de las ventana
		FuncionesGraficas.centraVentana(shell);
		// Ajuste de tamaño mínimo
		shell.setMinimumSize(new Point(450,500));
		// Empaquetar el shell
		shell.pack();
		// Hacer visible el shell
		shell.open();

	}

	/**
	 * Creación de los componentes de la ventana
	 */
	private void crearComponentes() {
	    contenedor = new Composite(shell,SWT.NONE);
	    contenedor.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
	    GridLayout formatoRejilla = new GridLayout(2, true);
	    formatoRejilla.marginWidth = 10;
	    formatoRejilla.marginHeight = 10;
	    formatoRejilla.horizontalSpacing = 10;
	    formatoRejilla.verticalSpacing = 10;
	    contenedor.setLayout(formatoRejilla);
	    GridData formatoTab = new GridData(GridData.FILL_HORIZONTAL);
	    formatoTab.horizontalSpan = 2;
	    TabFolder solapas = new TabFolder(contenedor, SWT.NONE);
	    solapas.setLayoutData(formatoTab);
	    TabItem conexion = new TabItem(solapas, SWT.NONE);
	    conexion.setText("Conexión");
	    conexion.setToolTipText("Modifica la conexión");
	    conexion.setControl(crearSolapaConexion(solapas));
	    TabItem proxy = new TabItem(solapas, SWT.NONE);
	    proxy.setText("Proxy");
	    proxy.setToolTipText("Datos del proxy");
	    proxy.setControl(crearSolapaProxy(solapas));
	    solapas.setSelection(conexion);
	}

	/**
	 * Crea la zona correspondiente a la zona de pesaña 'Edición conexión'
	 * @param solapas solapa donde se crea la sección
	 * @return Composite compuesto contenedor de los elementos de la zona de conexión
	 */
	private Control crearSolapaConexion(TabFolder solapas) {
	    Composite  contenedor = new Composite(solapas,SWT.NONE);
	    GridLayout layoutSolapaConexion = new GridLayout(1,false);
	    layoutSolapaConexion.marginWidth = 10;
	    layoutSolapaConexion.marginHeight = 10;
	    layoutSolapaConexion.horizontalSpacing = 10;
	    layoutSolapaConexion.verticalSpacing = 10;
	    contenedor.setLayout(layoutSolapaConexion);
	    Group conexion = new Group(contenedor, SWT.SHADOW_IN);
	    conexion.setText("Datos de la conexión");
	    GridData formatoGrupoConexion = new GridData(GridData.FILL_HORIZONTAL);
	    conexion.setLayoutData(formatoGrupoConexion);
	    GridLayout layoutConexion = new GridLayout(6, false);
	    layoutConexion.marginWidth = 10;
	    layoutConexion.marginHeight = 10;
	    layoutConexion.horizontalSpacing = 10;
	    layoutConexion.verticalSpacing = 10;
	    conexion.setLayout(layoutConexion);
	    Label etiDescripcion = new Label(conexion, SWT.NONE);
	    etiDescripcion.setText("Descripción:");
	    etiDescripcion.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER,false, false, 1, 1)); 
	    descripcion = new Text(conexion, SWT.BORDER | SWT.SINGLE); 
	    descripcion.setLayoutData(new GridData(SWT.FILL, SWT.CENTER,true, false, 5, 1)); 
	    String descripcionConexion =this.conexion.getDescripcionConexion();
	    descripcion.setText(descripcionConexion); 
	    String titulo = indiceConexion==-1?"Nueva conexión":"Modificar conexión '"+descripcionConexion+"'";
	    shell.setText(titulo);
	    Label etiServidor = new Label(conexion, SWT.NONE);
	    etiServidor.setText("Servidor:");
	    etiServidor.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER,false, false, 1, 1)); 
	    servidor = new Text(conexion, SWT.BORDER | SWT.SINGLE);
	    servidor.setLayoutData(new GridData(SWT.FILL, SWT.CENTER,true, false, 3, 1));
	    servidor.setText(this.conexion.getServidorConexion());
	    cifrada = new Button(conexion, SWT.CHECK);
	    cifrada.setText("Conexión cifrada"); 
	    cifrada.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER,false, false, 2, 1));
	    cifrada.setSelection(this.conexion.getConexionCifrada());
	    Label etiPuerto2 = new Label(conexion, SWT.NONE);
	    etiPuerto2.setText("Puerto servidor de seguridad:"); 
	    etiPuerto2.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER,true, false, 2, 1)); 
	    puerto2 = new Text(conexion, SWT.BORDER | SWT.SINGLE);
	    puerto2.setText(this.conexion.getPuerto2Conexion());
	    puerto2.setLayoutData(new GridData(SWT.FILL, SWT.CENTER,false, false, 4, 1));
	    Label etiPuerto1 = new Label(conexion, SWT.NONE);
	    etiPuerto1.setText("Puerto servidor de aplicación:"); 
	    etiPuerto1.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER,false, false, 2, 1)); 
	    puerto1 = new Text(conexion, SWT.BORDER | SWT.SINGLE); 
	    puerto1.setLayoutData(new GridData(SWT.LEFT, SWT.LEFT,false, false, 3, 1));
	    if (this.conexion.getPuerto1Conexion()!=null){
	    	puerto1.setText(this.conexion.getPuerto1Conexion());
	    }
	    puerto1.setEnabled(this.conexion!=null?this.conexion.getPuertoServAppEspecifico():false);
	    puertoServAppEspecifico = new Button(conexion, SWT.CHECK);
	    puertoServAppEspecifico.setText("Especificar");
	    puertoServAppEspecifico.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER,false, false, 1, 1));
	    puertoServAppEspecifico.setSelection(this.conexion.getPuertoServAppEspecifico());
	    puertoServAppEspecifico.addSelectionListener(new SelectionAdapter() {
                @Override
                public void widgetSelected(SelectionEvent evento) {
                   ajustarPuertoServApp();
                }
            });

	    Label etiUsuario = new Label(conexion,SWT.NONE);
	    etiUsuario.setText("Usuario :");
	    etiUsuario.setLayoutData(new GridData(SWT.LEFT,SWT.CENTER,false,false,1,1));
	    usuario = new Text(conexion,SWT.BORDER|SWT.SINGLE);
	    usuario.setLayoutData(new GridData(SWT.FILL,SWT.CENTER,true,false,5,1)); 
	    usuario.setText(this.conexion.getUsuarioConexion());
	    Label etiContrasenha = new Label(conexion,SWT.NONE);
	    etiContrasenha.setText("Contraseña:");
	    etiContrasenha.setLayoutData(new GridData(SWT.LEFT,SWT.CENTER,false,false,1,1));
	    contrasenha = new Text(conexion,SWT.BORDER|SWT.SINGLE|SWT.PASSWORD); 
	    contrasenha.setLayoutData(new GridData(SWT.FILL,SWT.CENTER,true,false,3,1)); 
	    contrasenha.setText(this.conexion.getClaveUsuario());
        recordar = new Button(conexion,SWT.CHECK);
	    recordar.setText("Recordar");
	    recordar.setSelection(this.conexion.getRecordarClave());
	    recordar.setLayoutData(new GridData(SWT.LEFT,SWT.CENTER,false,false,2,1));
	    Label etiDominio = new Label(conexion,SWT.NONE);
	    etiDominio.setText("Dominio:");
	    etiDominio.setLayoutData(new GridData(SWT.LEFT,SWT.CENTER,false,false,1,1));
	    dominio = new Text(conexion,SWT.BORDER|SWT.SINGLE);
	    dominio.setLayoutData(new GridData(SWT.FILL,SWT.CENTER,true,false,5,1)); 
	    dominio.setText(this.conexion.getDominioConexion());
	    Label etiParametros = new Label(conexion,SWT.NONE);
	    etiParametros.setText("Parámetros:");
	    etiParametros.setLayoutData(new GridData(SWT.LEFT,SWT.CENTER,false,false,1,1));
	    parametros = new Text(conexion,SWT.BORDER|SWT.SINGLE);
	    parametros.setLayoutData(new GridData(SWT.FILL,SWT.CENTER,true,false,5,1)); 
	    parametros.setText(this.conexion.getParametrosConexion());
	    return contenedor;
	}

	/**
	 * Comprueba la dirección del servidor, el puerto del servidor de seguridad y el servicio de seguridad,
	 * y muestra el resultado en un mensaje.
	 */
	private void testearConexiones() {
		try{			
			testerDireccionServidor();
			testerPuertoServidorSeguridad();
			testerServicioSeguridad();
			FuncionesGraficas.mostrarMensaje(shell,"Resultado tester conexión","Configuración conexión correcta",SWT.ICON_INFORMATION|SWT.OK);			
		}catch (Exception e) {
			FuncionesGraficas.mostrarMensaje(shell,"Resultado tester conexión",e.getMessage(),SWT.ICON_INFORMATION|SWT.OK);			
		}
	}

	/*
	 * Test si la direccion IP especificada del servidor se puede encontrar, 
	 * en la red local o en Internet. Si no se puede llegar en 3 segundos, lanza una excepcion.
	 */
	private void testerDireccionServidor() throws Exception {

		InetAddress in;
		try {
			in = InetAddress.getByName(servidor.getText());
		} catch (UnknownHostException e) {
			throw new Exception("Dirección de servidor desconocida");
		}
		if(!in.isReachable(3000)){
			throw new Exception("Time out. Servidor '"+servidor.getText()+"' no responde.");
		}
	}

	/* 
	 * Test si se puede establecer conexion con el puerto especificado 
	 */
	private void testerPuertoServidorSeguridad() throws Exception {		
		int puerto;

		try {
			puerto = Integer.parseInt(puerto2.getText());
		} catch (Exception e1) {
			throw new Exception("Formato de puerto '"+puerto2.getText()+"' incorrecto");
		}

		try {
			Socket socket = new Socket(servidor.getText(), puerto);
			socket.close();
		} catch (Exception e) {
			throw new Exception("Imposible realizar conexión con puerto "+puerto);
		}

	}

	/*
	 * Prueba si existe el servicio activo en el puerto especificado
	 */
	private void testerServicioSeguridad() throws Exception {		

		String endPoint = new String();
		if(!servidor.getText().startsWith("http://"))
			endPoint += "http://";
		
		endPoint += servidor.getText();
		endPoint += ":";
		endPoint += puerto2.getText();		
		
		if (!DseguridadWSStub.testearConexion(endPoint)) {
			throw new Exception("No existe servidor de seguridad en puerto "+puerto2.getText());
		} 
	}

	/**
	 * Crea la zona correspondiente a la zona de pesaña 'Proxy'
	 * @param solapas solapa donde se crea la sección
	 * @return Composite compuesto contenedor de los elementos de la zona de proxy
	 */
	private Control crearSolapaProxy(TabFolder solapas) {
	    Composite  contenedor = new Composite(solapas,SWT.NONE);
	    GridLayout layoutProxy = new GridLayout(1,false);
	    layoutProxy.marginLeft = 5;
	    layoutProxy.marginRight = 5;
	    layoutProxy.marginHeight = 10;
	    layoutProxy.horizontalSpacing = 10;
	    layoutProxy.verticalSpacing = 10;
	    contenedor.setLayout(layoutProxy);
	    crearGrupoProxy(contenedor);
	    return contenedor;
	}

	/**
	 * Crea los elementos de la solapa de proxy
	 * @param contenedor zona donde se crea la sección de proxy
	 */
	private void crearGrupoProxy(Composite contenedor) {
	    Group proxy = new Group(contenedor, SWT.SHADOW_IN);
	    proxy.setText("Proxy");
	    GridData formatoProxy = new GridData(GridData.FILL_HORIZONTAL);
	    proxy.setLayoutData(formatoProxy);
	    GridLayout layoutProxy = new GridLayout(2, false);
	    layoutProxy.marginWidth = 10;
	    layoutProxy.marginHeight = 10;
	    layoutProxy.horizontalSpacing = 10;
	    layoutProxy.verticalSpacing = 10;
	    proxy.setLayout(layoutProxy);
	    Label etiProxy = new Label(proxy, SWT.NONE);
	    etiProxy.setText("Proxy");
	    this.proxy = new Combo(proxy, SWT.BORDER | SWT.DROP_DOWN | SWT.READ_ONLY); 
	    this.proxy.setLayoutData(new GridData(GridData.FILL_HORIZONTAL)); 
	    this.proxy.setToolTipText("Selección de proxy"); 
	    this.proxy.setToolTipText("Tipos de proxy");
	    this.proxy.add("Sin proxy");
	    this.proxy.add("HTTP"); 
	    this.proxy.add("Sockets");
	    this.proxy.select(conexion.getProxySeleccionado());
	    Label etiServidor = new Label(proxy, SWT.NONE);
	    etiServidor.setText("Servidor:");
	    servidorProxy = new Text(proxy, SWT.BORDER | SWT.SINGLE); 
	    servidorProxy.setLayoutData(new GridData(GridData.FILL_HORIZONTAL)); 
	    servidorProxy.setText(conexion.getServidorProxy());
	    Label etiPuerto = new Label(proxy, SWT.NONE); 
	    etiPuerto.setText("Puerto:");
	    puertoProxy = new Text(proxy, SWT.BORDER | SWT.SINGLE);
	    puertoProxy.setLayoutData(new GridData(GridData.FILL_HORIZONTAL)); 
	    puertoProxy.setText(conexion.getPuertoProxy());
	    Label etiUsuario = new Label(proxy, SWT.NONE); 
	    etiUsuario.setText("Usuario :");
	    usuarioProxy = new Text(proxy, SWT.BORDER | SWT.SINGLE ); 
	    usuarioProxy.setLayoutData(new GridData(GridData.FILL_HORIZONTAL)); 
	    usuarioProxy.setText(conexion.getUsuarioProxy());
	    Label etiContrasenha = new Label(proxy, SWT.NONE); 
	    etiContrasenha.setText("Contraseña:");
	    claveProxy = new Text(proxy, SWT.BORDER | SWT.SINGLE); 
	    claveProxy.setLayoutData(new GridData(GridData.FILL_HORIZONTAL)); 
	    claveProxy.setText(conexion.getClaveProxy());
	    claveProxy.setEchoChar('*');
	}

	/**
	 * Crea la conexión con los datos de la ventana, la añade o la actualiza en la configuración de conexiones,
	 * la marca como activa, graba la configuración en el fichero XML y actualiza la vista del panel padre.
	 * @param indice  índice correspondiente a la conexion dentro del vector de objetos de tipo Conexion integrado en ConfigConexiones
	 * 
	 * @see ConfigConexiones
	 */
	private void actualizarConexion(int indice) {
		String puertoServApp = puertoServAppEspecifico.getSelection()?puerto1.getText():"";
		Conexion conexion = new Conexion(
				descripcion.getText(), 
				servidor.getText(), 
				cifrada.getSelection(), 
				usuario.getText(), 
				puertoServApp, 
				contrasenha.getText(), 
				recordar.getSelection(), 
				puerto2.getText(),
				dominio.getText(),
				parametros.getText(), 
				proxy.getSelectionIndex(),
				servidorProxy.getText(), 
				puertoProxy.getText(), 
				usuarioProxy.getText(), 
				claveProxy.getText());
		conexion.setAsocImpresoras(this.conexion.getAsocImpresoras());
		if (indice==-1){
			Aplicacion.configConexiones.agregarConexion(conexion);
			indice = Aplicacion.configConexiones.getConexiones().size()-1;
		}else{
			Aplicacion.configConexiones.actualizarConexion(conexion,indice);
		}
		Aplicacion.configConexiones.setConexionActiva(indice);
		LogDatisa.getLoggerAplicacion().error("CFG: Lanzando desde EdicionConexion.actualizarConexion");
		TrataXMLConexiones.grabarConfiguracionXML(Aplicacion.configConexiones,Aplicacion.configConexiones.getFicheroXML());	
		padre.actualizarVistaNuevaConexion();
	}

	/**
	 * Valida los contenidos de los campos de la ventana de configuración de conexiones. Éstos no deben de ser nulos y han de estar
	 * en ciertos casos dentro de resultados laxamente predecibles. 
	 * @return Booleano Resultado de la validación
	 */
	private boolean validarCampos() {
		boolean correcto = true;
		if (descripcion.getText().equals("")) {
			notificarError("El campo 'Descripción' no debe estar vacío.",descripcion);
			return false;
		} 
		String strServidor = servidor.getText();
	    if (strServidor.equals("")) {
	    	notificarError("El campo 'Servidor' no debe estar vacío.",servidor);
	    	return false;
	    }else{
	    	try {
				InetAddress.getByName(strServidor);
			} catch (UnknownHostException uhe) {
		    	notificarError("El contenido del campo 'Servidor' no se puede resolver.\n Compruebe que es correcto.",servidor);
		    	return false;
			}
	    }
	    if (puertoServAppEspecifico !=null && puertoServAppEspecifico.getSelection()){
	       String strPuerto1 = puerto1.getText();
	       if (strPuerto1 == null || strPuerto1.equals("") || strPuerto1.length() != 0 && !esNumerico(strPuerto1)) {
	           notificarError("El valor del campo 'Puerto Servidor de Aplicaciones' debe ser numérico.",puerto1);
	           return false;
	       }
	    }
	    String strPuerto2 = puerto2.getText();
	    if (strPuerto2 == null || strPuerto2.equals("") || strPuerto2.length() != 0 && !esNumerico(strPuerto2)) {
	    	notificarError("El valor del campo 'Puerto Servidor de Seguridad' debe ser numérico.",puerto2);
	        return false;
	    }
		String strServidorProxy =servidorProxy.getText();
		if (strServidorProxy.length() != 0){
			try {
				InetAddress.getByName(strServidorProxy);
			} catch (UnknownHostException uhe) {
		    	notificarError("El contenido del campo 'Servidor' (solapa 'Proxy') no se puede resolver.\nCompruebe que es correcto.",servidorProxy);
		    	return false;
			}
		}
		String strPuertoProxy =puertoProxy.getText();
		if (strPuertoProxy.length() != 0 && !esNumerico(strPuertoProxy)) {
	    	notificarError("El valor del campo 'Puerto' (solapa 'Proxy') debe ser numérico.",puertoProxy);
		    return false;
		}
	    return correcto;
	}

	/**
	 * Devuelve si una cadena es numérica
	 * @param cadena Cadena de caracteres a identificar como numérica en su totalidad o no
	 * @return Booleano Resultado de la conversión a entero
	 */
	public static boolean esNumerico(String cadena) {
	    try {
	        Integer.parseInt(cadena);
	        return true;
	    } catch (NumberFormatException nfe) {
	        return false;
	    }
	}

	/**
	 * Notifica el error en una validación de campos, con un mensaje de información. Pone el foco en el campo erróneo.
	 * @param texto texto del mensaje
	 * @param control campo erróneo
	 */
	private void notificarError(String texto,Control control) {
		FuncionesGraficas.mostrarMensaje(shell,"Datos incorrectos",texto, SWT.ICON_INFORMATION);
		control.setFocus();
	}

	/**
	 * Activa o desactiva el campo 'puerto1' atendiendo al estado del botón de puerto específico para el servidor de aplicación.
	 */
	private void ajustarPuertoServApp() {
			puerto1.setEnabled(puertoServAppEspecifico.getSelection());
			if (!puertoServAppEspecifico.getSelection()) puerto1.setText("");
	}
	 /**
     * Esta ventana no define navegación propia entre controles.
     */
	@Override
	protected void establecerNavegacionEntreControles() {
		
	}

	/**
	 * No se usa en esta ventana.
	 */
	@Override
	public void mostrarSeleccionDirectorio() {
	}

	/**
	 * No se usa en esta ventana.
	 */
	@Override
	public void mostrarSeleccionFichero() {
	}

	/**
	 * No se usa en esta ventana.
	 */
	@Override
	public void mostrarSeleccionFicheroODirectorio() {
	}

	/**
	 * Cierra la ventana
	 */
	@Override
	protected void cerrarVentana() {
		if(!shell.isDisposed()){
			shell.close();
		}
	}

	
	/**
	 * Valida los datos de la ventana y los guarda
	 */
	@Override
	protected void validarVentana() {
		if(validarCampos()){
			actualizarConexion(indiceConexion);
			cerrarVentana();
		}
	}

	@Override
	public void exportarInformacion() {
		
	}

	@Override
	public void importarInformacion() {
		
	}

	@Override
	public void configurar() {
		
	}

	@Override
	public void guardarInformacion() {
		
	}
}
