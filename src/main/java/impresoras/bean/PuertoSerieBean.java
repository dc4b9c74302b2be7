/*
 * Drives one serial port through the RXTX library: it keeps line settings checked against lookup
 * tables, opens and configures the port, sends each incoming text line to an SWT widget or to
 * CustomStyledText, and queues outgoing text for a background writer thread. Constructors apply
 * the settings through the public setters. abrirPuerto reaches conectarA, which first disconnects,
 * then opens the port, applies the settings, takes the streams and creates one LectorSerie and one
 * EscritorSerie. The escribeEntradaEn methods register the reader as the port's event listener.
 * desconectar waits for the writer to finish before closing the port. The static helpers copy the
 * native library into place and list the free ports.
 */
package impresoras.bean;

import gnu.io.CommPort;
import gnu.io.CommPortIdentifier;
import gnu.io.NoSuchPortException;
import gnu.io.PortInUseException;
import gnu.io.SerialPort;
import gnu.io.SerialPortEvent;
import gnu.io.SerialPortEventListener;
import gnu.io.UnsupportedCommOperationException;

import garleLia.InformacionSistema;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TooManyListenersException;

import org.apache.commons.io.FileUtils;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Display;

import principal.CustomStyledText;

import utils.LogDatisa;

public class PuertoSerieBean
{
	
	protected String nombrePuerto="";
	/**
	 * Baud rate. setVelocidadPuerto keeps it inside velocidadesDisponibles and falls back to 9600
	 * otherwise.
	 */
	protected int velocidadPuerto=9600;
	protected Set<Integer> velocidadesDisponibles = new HashSet<Integer>();
	protected int dataBits=SerialPort.DATABITS_8;
	/**
	 * Each setting has a name-to-value map and a value-to-name map. The int setters turn a value
	 * into a name and the name back into a value, so only values listed in both maps are accepted.
	 */
	protected Map<String,Integer> dataBitsDisponibles = new HashMap<String,Integer>();
	protected Map<Integer,String> dataBitsDisponiblesInv = new HashMap<Integer,String>();
	protected int stopBits=SerialPort.STOPBITS_1;
	protected Map<String,Integer> stopBitsDisponibles = new HashMap<String,Integer>();
	protected Map<Integer,String> stopBitsDisponiblesInv = new HashMap<Integer,String>();
	protected int parity=SerialPort.PARITY_NONE;
	protected Map<String,Integer> parityDisponibles = new HashMap<String,Integer>();
	protected Map<Integer,String> parityDisponiblesInv = new HashMap<Integer,String>();
	protected int flowControl=SerialPort.FLOWCONTROL_NONE;
	protected Map<String,Integer> flowControlDisponibles = new HashMap<String,Integer>();
	protected Map<Integer,String> flowControlDisponiblesInv = new HashMap<Integer,String>();
	/**
	 * Owner name passed to CommPortIdentifier.open; RXTX reports it as the current owner while
	 * this bean holds the port.
	 */
	protected String usadoPor="";
	
	protected CommPortIdentifier portId;
	/**
	 * Set only by a successful open in conectarA and cleared by desconectar or a failed
	 * configuration; estaConectado tests nothing else.
	 */
	protected CommPort commPort;
	protected SerialPort serialPort;
	
	protected InputStream comInStream;
	protected OutputStream comOutStream;
	
	/**
	 * Created anew for each connection in conectarA and set to null by desconectar.
	 */
	private LectorSerie elLectorSerie;
	private EscritorSerie elEscritorSerie;
	
	/**
	 * Copies the native library first, then walks every port RXTX knows. Non-serial ports are
	 * skipped. A serial port is added only if it can be opened for up to 200 ms and closed again;
	 * ports that are in use or that fail are logged and left out. A RuntimeException during the
	 * walk is logged, and the set gathered so far, possibly empty, is returned.
	 */
	public static Set <String> obtenerPuertosSerieDispoinibles()
	{
		Set <String> setPuertos = new HashSet <String>();
		
		try
		{
			// Runs before the first RXTX call so that the architecture-specific rxtxSerial.dll is
			// already copied into the lib folder.
			validarRxtxDll ();
			
			LogDatisa.getLoggerAplicacion().info("Intentando acceder a RxTx");
			@SuppressWarnings("rawtypes")

			
			Enumeration <?> losPuertos = CommPortIdentifier.getPortIdentifiers();
			String portName;
			LogDatisa.getLoggerAplicacion().info("Ya tengo los puertos ahora voy a recorrerlos");
			while(losPuertos.hasMoreElements())
			{
				LogDatisa.getLoggerAplicacion().info("He encontrado 1");
				CommPortIdentifier comPortID = (CommPortIdentifier)losPuertos.nextElement();
				LogDatisa.getLoggerAplicacion().info("Vamos a ver que tipo de puerto es");
				switch(comPortID.getPortType())
				{
					case CommPortIdentifier.PORT_SERIAL:
						try
						{
							LogDatisa.getLoggerAplicacion().info("Serial");
							// Opening and closing at once is the test of whether the port is free;
							// "CommUtil" is the owner name reported during that short hold.
							CommPort thePort = comPortID.open("CommUtil", 200);
							thePort.close();
							portName = comPortID.getName();
							setPuertos.add(portName);
							LogDatisa.getLoggerAplicacion().info("Puerto "+portName+" Libre.");
						} catch(PortInUseException e) {
							portName = comPortID.getName();
							LogDatisa.getLoggerAplicacion().info("Puerto "+portName+" En uso.");
						} catch(Exception e) {
							portName = comPortID.getName();
							LogDatisa.getLoggerAplicacion().warn("Error accediendo al Puerto "+portName);
							LogDatisa.getLoggerAplicacion().error(e);
						}
						break;
				}
			}
			LogDatisa.getLoggerAplicacion().info("Se terminó el intento de acceso a RxTx");
		}
		catch (RuntimeException e)
		{
			LogDatisa.getLoggerAplicacion().error("Imposible acceder a RxTx");
			LogDatisa.getLoggerAplicacion().error(e);
		}
		
		return setPuertos;
	}
	
	/**
	 * Picks lib/x64 or lib/x86 from the JVM architecture and copies rxtxSerial.dll from there into
	 * lib. For example, with user.dir C:\app and architecture "64", C:\app\lib\x64\rxtxSerial.dll
	 * is copied to C:\app\lib\rxtxSerial.dll. An existing target is never overwritten. A missing
	 * source or a failed copy is only logged.
	 */
	@SuppressWarnings("null")
	public static void validarRxtxDll ()
	{
		String x64="x64";
		String x86="x86";
		String jvm64="64";
		String destFilePath=null;
		String sourceFilePath=null;
		String rxtxSerial="rxtxSerial.dll";
		
		String strLibFolder=System.getProperty("user.dir")+File.separator+"lib"+File.separator;
		File rxtxDllFileSrc=null;
		File rxtxDllFileDst=null;
		String jvmArch=InformacionSistema.getJavaArq();
		
		LogDatisa.getLoggerAplicacion().info(jvmArch);
		
		// Any value other than "64" selects the x86 folder.
		if (jvmArch.equals(jvm64))
		{
			sourceFilePath=strLibFolder.concat(x64);
		}
		else
		{
			sourceFilePath=strLibFolder.concat(x86);
		}
		
		destFilePath=strLibFolder.concat(rxtxSerial);
		sourceFilePath=sourceFilePath.concat(File.separator+rxtxSerial);
		
		rxtxDllFileSrc=new File(sourceFilePath);
		rxtxDllFileDst=new File(destFilePath);
		
		if (rxtxDllFileSrc.exists())
		{
			try
			{
				if (!rxtxDllFileDst.exists())
				{
					LogDatisa.getLoggerAplicacion().info(rxtxDllFileSrc.getAbsolutePath());
					LogDatisa.getLoggerAplicacion().info(rxtxDllFileDst.getAbsolutePath());
					// copyFileToDirectory keeps the file name, so the copy lands exactly at
					// destFilePath.
					FileUtils.copyFileToDirectory(rxtxDllFileSrc,new File(strLibFolder));
				}
				else
				{
					LogDatisa.getLoggerAplicacion().info("Ya existe la dll "+rxtxSerial+"por lo tanto, no hace falta volver a copiar");
				}
			}
			catch (Exception e)
			{
				LogDatisa.getLoggerAplicacion().error("Error copiando el fichero "+rxtxSerial+" al path "+strLibFolder);
				LogDatisa.getLoggerAplicacion().error(e);
			}
		}
		else
		{
			LogDatisa.getLoggerAplicacion().info("No existe la dll: "+rxtxDllFileSrc);
		}
	}
	
	/**
	 * Fills the lookup tables. Every public constructor chains here first, so the setters always
	 * find the tables filled. The flow-control table lists single modes only, so a combined value
	 * such as 3 (1 plus 2) is rejected by setControlFlujo.
	 */
	private PuertoSerieBean ()
	{
		// Inicialización del contenido de las velocidades disponibles
		velocidadesDisponibles.add(75);
		velocidadesDisponibles.add(110);
		velocidadesDisponibles.add(134);
		velocidadesDisponibles.add(150);
		velocidadesDisponibles.add(300);
		velocidadesDisponibles.add(600);
		velocidadesDisponibles.add(1200);
		velocidadesDisponibles.add(1800);
		velocidadesDisponibles.add(2400);
		velocidadesDisponibles.add(4800);
		velocidadesDisponibles.add(7200);
		velocidadesDisponibles.add(9600);
		velocidadesDisponibles.add(14400);
		velocidadesDisponibles.add(19200);
		velocidadesDisponibles.add(38400);
		velocidadesDisponibles.add(57600);
		velocidadesDisponibles.add(115200);
		velocidadesDisponibles.add(128000);
		
		// Inicialización del contenido de los bits de información disponibles.
		dataBitsDisponibles.put("DATABITS_5",5);
		dataBitsDisponibles.put("DATABITS_6",6);
		dataBitsDisponibles.put("DATABITS_7",7);
		dataBitsDisponibles.put("DATABITS_8",8);
		dataBitsDisponiblesInv.put(5,"DATABITS_5");
		dataBitsDisponiblesInv.put(6,"DATABITS_6");
		dataBitsDisponiblesInv.put(7,"DATABITS_7");
		dataBitsDisponiblesInv.put(8,"DATABITS_8");
		
		// Inicialización del contenido de los bits de parada disponibles.
		stopBitsDisponibles.put("STOPBITS_1", 1);
		stopBitsDisponibles.put("STOPBITS_2", 2);
		stopBitsDisponibles.put("STOPBITS_1_5", 3);
		stopBitsDisponiblesInv.put(1, "STOPBITS_1");
		stopBitsDisponiblesInv.put(2, "STOPBITS_2");
		stopBitsDisponiblesInv.put(3, "STOPBITS_1_5");
		
		// Inicialización del contenido de la paridad disponibles.
		parityDisponibles.put("PARITY_NONE", 0);
		parityDisponibles.put("PARITY_ODD", 1);
		parityDisponibles.put("PARITY_EVEN", 2);
		parityDisponibles.put("PARITY_MARK", 3);
		parityDisponibles.put("PARITY_SPACE", 4);
		parityDisponiblesInv.put(0, "PARITY_NONE");
		parityDisponiblesInv.put(1, "PARITY_ODD");
		parityDisponiblesInv.put(2, "PARITY_EVEN");
		parityDisponiblesInv.put(3, "PARITY_MARK");
		parityDisponiblesInv.put(4, "PARITY_SPACE");
		
		// Inicialización del control de flujo disponibles.
		flowControlDisponibles.put("FLOWCONTROL_NONE", 0);
		flowControlDisponibles.put("FLOWCONTROL_RTSCTS_IN", 1);
		flowControlDisponibles.put("FLOWCONTROL_RTSCTS_OUT", 2);
		flowControlDisponibles.put("FLOWCONTROL_XONXOFF_OUT", 8);
		flowControlDisponiblesInv.put(0, "FLOWCONTROL_NONE");
		flowControlDisponiblesInv.put(1, "FLOWCONTROL_RTSCTS_IN");
		flowControlDisponiblesInv.put(2, "FLOWCONTROL_RTSCTS_OUT");
		flowControlDisponiblesInv.put(8, "FLOWCONTROL_XONXOFF_OUT");
	}
	//	 private_Constructor()
	
	public PuertoSerieBean(String nombrePuerto)
	{	//datos por defecto
		// Defaults in argument order: no owner, 9600 baud, 8 data bits, parity 0, 1 stop bit, flow
		// control 0.
		this(nombrePuerto,"",9600,8,0,1,0);
	}	//	 PuertoSerieBean (varars)
	
	public PuertoSerieBean(String nombrePuerto,int bitsPorSegundo,int bitsDeDatos,int paridad,int bitsParada,int controlFlujo)
	{
		this(nombrePuerto,"",bitsPorSegundo,bitsDeDatos,paridad,bitsParada,controlFlujo);
	}	// PuertoSerieBean (varars)
	
	/**
	 * A rejected baud rate becomes 9600. Rejected data bits, parity, stop bits or flow control
	 * leave the field initial values in place.
	 */
	public PuertoSerieBean(String nombrePuerto, String dispositivo, int bitsPorSegundo, int bitsDeDatos, int paridad, int bitsParada, int controlFlujo)
	{
		this();
		
		setNombrePuerto(nombrePuerto);
		setUsadoPor(dispositivo);
		setBitsSegundo(bitsPorSegundo);
		setBitsDatos(bitsDeDatos);
		setParidad(paridad);
		setBitsParada(bitsParada);
		setControlFlujo(controlFlujo);
	}	 // PuertoSerieBean(varars,String)
	
	protected int getVelocidadPuerto()
	{
		return velocidadPuerto;
	} // Recupera la velocidad de datos por el puerto
	
	public String getNombrePuerto()
	{
		return nombrePuerto;
	} // Recupera el nombre del puerto
	
	public void setNombrePuerto(String nombrePuerto)
	{
		this.nombrePuerto=nombrePuerto;
	}	// Establece el nombre del puerto
	
	/**
	 * For example, 115200 is kept, while 9601 is not in the table and becomes 9600.
	 */
	protected void setVelocidadPuerto(int velocidadPuerto)
	{
		if (velocidadesDisponibles.contains(velocidadPuerto))
		{
			this.velocidadPuerto=velocidadPuerto;
		}	// if
		else
		{
			this.velocidadPuerto=9600;
		}	// else
	}	// setVelocidadPuerto (varars)
	
	protected String getNombreDataBits()
	{
		return dataBitsDisponiblesInv.get(dataBits);
	} // Recupera el nombre de los bits de datos.
	
	protected void setNombreDataBits(String nombreDataBits)
	{
		// The int setters pass only names taken from the inverse map, so the fallback to 8 is
		// reached only through a direct call with an unknown name.
		if (dataBitsDisponibles.containsKey(nombreDataBits))
		{
			dataBits=(dataBitsDisponibles.get(nombreDataBits));
		}
		else
		{
			dataBits=8;
		}
	}
	
	protected String getNombreStopBits()
	{
		return stopBitsDisponiblesInv.get(stopBits);
	} // Recupera el nombre de los bits de parada
	
	protected void setNombreStopBits(String nombreStopBits)
	{
		if (stopBitsDisponibles.containsKey(nombreStopBits))
		{
			stopBits=(stopBitsDisponibles.get(nombreStopBits));
		}
		else
		{
			stopBits=1;
		}
	}	// setNombreStopBits(String)
	
	protected String getNombreParity()
	{
		return parityDisponiblesInv.get(parity);
	} // getNombreParity()
	
	protected void setNombreParity(String nombreParity)
	{
		if (parityDisponibles.containsKey(nombreParity))
		{
			parity=(parityDisponibles.get(nombreParity));
		}
		else
		{
			parity=0;
		}
	}	// setNombreParity(String)
	
	protected String getNombreFlowControl()
	{
		return flowControlDisponiblesInv.get(flowControl);
	} // Recupera el nombre del control de flujo.
	
	protected void setNombreFlowControl(String nombreFlowControl)
	{
		if (flowControlDisponibles.containsKey(nombreFlowControl))
		{
			flowControl=(flowControlDisponibles.get(nombreFlowControl));
		}
		else
		{
			flowControl=0;
		}
	}
	
	public boolean estaConectado()
	{
		// This reflects only whether this bean opened the port; it does not check that the device
		// is still attached.
		if (commPort==null)
		{
			return false;
		}
		return true;
	}
	
	protected void conectar() throws PuertoNoEncontradoException, PuertoEnUsoException, PuertoParametrosErroneosException, PuertoImposibleConectarException
	{
		conectarA(nombrePuerto);
	}
	
	/**
	 * The parameter shadows the field, so connecting to another name leaves nombrePuerto
	 * unchanged. Failures map to exceptions: an unknown port is logged and raises
	 * PuertoNoEncontradoException, and so does a non-serial port. A port owned elsewhere raises
	 * PuertoEnUsoException. Rejected settings raise PuertoParametrosErroneosException, and a
	 * stream error raises PuertoImposibleConectarException; in those last two cases the port is
	 * closed first.
	 */
	protected void conectarA(String nombrePuerto) throws PuertoNoEncontradoException, PuertoEnUsoException, PuertoParametrosErroneosException, PuertoImposibleConectarException
	{
		// Nos desconectamos
		desconectar();
		
		// Ahora tratamos de conectarnos al puerto indicado
		try
		{
			portId=CommPortIdentifier.getPortIdentifier(nombrePuerto);
			if (portId.getPortType()!=CommPortIdentifier.PORT_SERIAL)
			{
				throw new PuertoNoEncontradoException();
			}
			else
			{
				try
				{
					// Waits up to 2000 ms for another owner to release the port.
					commPort=portId.open(usadoPor, 2000);
					serialPort=(SerialPort)commPort;
					
					// En este punto ya tenemos el puerto abierto, ahora lo configuramos
					try
					{
						// If the driver rejects these settings, the port is closed and commPort
						// cleared, so estaConectado stays false.
						serialPort.setSerialPortParams(velocidadPuerto, dataBits, stopBits, parity);
						serialPort.setFlowControlMode(flowControl);
						// Ahora obtenemos los flujos de entrada/salida
						try
						{
							comInStream=serialPort.getInputStream();
							comOutStream=serialPort.getOutputStream();
							// En este punto ya podemos instanciar los threads encargados de la
							// lectura/escritura por el puerto serie
							elLectorSerie=new LectorSerie(comInStream);
							elEscritorSerie=new EscritorSerie(comOutStream);
						}	// try
						catch (IOException e)
						{
							serialPort.close();
							commPort=null;
							throw new PuertoImposibleConectarException();
						}	// catch
					}	// try
					catch (UnsupportedCommOperationException e)
					{
						serialPort.close();
						commPort=null;
						throw new PuertoParametrosErroneosException();
					}	// catch
				}	// try
				catch (PortInUseException e)
				{
					throw new PuertoEnUsoException();
				}	// catch
			}	// else
		}	// try
		catch (NoSuchPortException e)
		{
			LogDatisa.getLoggerAplicacion().error("No se ha encontrado el puerto "+nombrePuerto+" en el sistema.");
			throw new PuertoNoEncontradoException();
		}	// catch NoSuchPuerto()
	}	// conectarA()
	
	protected void desconectar()
	{
		// Stops forwarding input first. It then blocks until the writer thread has sent everything
		// queued, so pending text goes out before the port closes. It can be called when already
		// disconnected.
		if (elLectorSerie!=null)
		{
			elLectorSerie.pararEscribirEntrada();
			elLectorSerie.salirDelHilo=true;
		}
		if (elEscritorSerie!=null)
		{
			elEscritorSerie.esperarHastaBufferVacio();
		}
		
		elLectorSerie=null;
		elEscritorSerie=null;
		
		if (commPort!=null)
		{
			commPort.close();
		}
		commPort=null;
		portId=null;
		serialPort=null;
		comInStream=null;
		comOutStream=null;
	}
	// desconectar()
	
	public void escribeEntradaEn(StyledText elemCuadroTexto, Display disp)
	{
		// Comprobamos si hemos abierto el puerto.
		if (estaConectado())
		{
			try
			{
				// Limpiamos el buffer de entrada
				try
				{
					// Discards bytes already waiting, so the destination shows only data that
					// arrives after the redirection. It loops because more bytes may arrive while
					// skipping. A read error here is ignored.
					while (comInStream.available()>0)
					{
						comInStream.skip(comInStream.available());
					}
				}
				catch (IOException e)
				{
				}
				// El TextArea ya no está prendado del puerto serie
				serialPort.removeEventListener();
				// The old listener is removed before adding, because a port takes only one
				// listener and addEventListener would throw TooManyListenersException, which this
				// method swallows.
				elLectorSerie.escribeEntradaEn(elemCuadroTexto, disp);
				serialPort.addEventListener(elLectorSerie);
				// Enables the DATA_AVAILABLE events that serialEvent passes on to datosRecibidos.
				serialPort.notifyOnDataAvailable(true);
			}	// try
			catch (TooManyListenersException e)
			{
				// Nunca debe de pasar
			}	// catch
		}	// if
	}	// escribeEntradaEn ()
	
	/**
	 * Same steps as escribeEntradaEn, but each complete line goes to
	 * CustomStyledText.anadirEntradaEspecial, so no widget is needed.
	 */
	public void escribeEntradaEnCustomStyledText(Display disp)
	{
		// Comprobamos si hemos abierto el puerto.
		if (estaConectado())
		{
			try
			{
				// Limpiamos el buffer de entrada
				try
				{
					while (comInStream.available()>0)
					{
						comInStream.skip(comInStream.available());
					}
				}
				catch (IOException e)
				{
				}
				// El TextArea ya no está prendado del puerto serie
				serialPort.removeEventListener();
				elLectorSerie.escribeEntradaEnCustomStyledText(disp);
				serialPort.addEventListener(elLectorSerie);
				serialPort.notifyOnDataAvailable(true);
			}	// try
			catch (TooManyListenersException e)
			{
				// Nunca debe de pasar
			}	// catch
		}	// if
	}	// escribeEntradaEnCustomStyledText ()
	
	/**
	 * Text written while disconnected is dropped without notice. Otherwise it is queued and the
	 * method returns before the bytes are sent.
	 */
	public void escribePorElPuerto(String cadena)
	{
		// Comprobamos si estamos conectados
		if (estaConectado())
		{
			// Tenemos que enviar la cadena al escritor
			elEscritorSerie.escribeCadena(cadena);
		}	// if
	}	// escribePorElPuerto ()
	
	public void pararEscribirEntrada()
	{
		if (estaConectado())
		{
			// After this, unread bytes stay in the input stream until the next redirection
			// discards them.
			serialPort.removeEventListener();
			elLectorSerie.pararEscribirEntrada();
		}	// if
	}	// pararEscribirEntrada ()
	
	public boolean abrirPuerto()
	{
		try
		{
			// Every PuertoException subclass is reduced to false, so the cause of the failure is
			// not passed on.
			conectar();
			return true;
		}	// try
		catch (PuertoException e)
		{
			return false;
		}	//catch PuertoException
	}	// abrirPuerto ()
	
	public void cerrarPuerto()
	{
		desconectar();
	}	// cerrarPuerto()
	
	/**
	 * Closes any open connection, so the new settings take effect at the next abrirPuerto. It
	 * returns true even when values were rejected; rejected values keep the previous setting,
	 * except the baud rate, which becomes 9600.
	 */
	public boolean configurarPuerto(int bitsSegundo, int bitsDatos, int paridad, int bitsParada, int controlFlujo)
	{
		desconectar();
		setBitsSegundo(bitsSegundo);
		setBitsDatos(bitsDatos);
		setParidad(paridad);
		setBitsParada(bitsParada);
		setControlFlujo(controlFlujo);
		return true;
	}	// configurarPuerto(varars)
	
	public int getBitsDatos()
	{
		String nombreDB=getNombreDataBits();
		// This round trip through both maps returns the same number as the dataBits field for any
		// value the setters accept.
		return dataBitsDisponibles.get(nombreDB).intValue();
	}	// getBitsDatos()
	
	public int getBitsParada()
	{
		String nombreSB=getNombreStopBits();
		return stopBitsDisponibles.get(nombreSB).intValue();
	}	// getBitsParada()
	
	public int getBitsSegundo()
	{
		return getVelocidadPuerto();
	}	//	getBitsSegundo()
	
	public int getControlFlujo()
	{
		String nombreFC=getNombreFlowControl();
		return flowControlDisponibles.get(nombreFC).intValue();
	}	// getControlFlujo()
	
	public int getParidad()
	{
		String nombreParidad=getNombreParity();
		return parityDisponibles.get(nombreParidad).intValue();
	}	// getParidad()
	
	/**
	 * Reports the name of whoever owns the port right now, as seen by RXTX, and not the usadoPor
	 * field. It returns "" for a free or unknown port. It also overwrites portId with the
	 * identifier it looks up.
	 */
	public String getUsadoPor()
	{
		try
		{
			portId=CommPortIdentifier.getPortIdentifier(nombrePuerto);
			// ¿Está disponible?
			if (!portId.isCurrentlyOwned())
			{
				return "";
			}
			else
			{
				return portId.getCurrentOwner();
			}
		}
		catch (NoSuchPortException e)
		{
			return "";
		}
		// catch
	}
	// getUsadoPor()
	
	public void obtenerConfiguracion()
	{
		// Opens the port with the current settings, reads the driver's values back through the
		// setters, then closes the port. A baud rate outside the table becomes 9600, and other
		// unknown values are ignored. If opening fails, nothing changes.
		if (abrirPuerto())
		{
			// El puerto existe realmente.
			setBitsSegundo(serialPort.getBaudRate());
			setBitsDatos(serialPort.getDataBits());
			setParidad(serialPort.getParity());
			setBitsParada(serialPort.getStopBits());
			setControlFlujo(serialPort.getFlowControlMode());
			cerrarPuerto();
		}	// if
	}	// obtenerConfiguracion()
	
	public void setBitsDatos(int bitsDatos)
	{
		// For example, 7 maps to "DATABITS_7" and is stored, while 9 has no name, so the setting
		// stays as it was.
		String nombreDB=dataBitsDisponiblesInv.get(bitsDatos);
		if (nombreDB!=null)
		{
			setNombreDataBits(nombreDB);
		}
	}	// setBitsDatos(int)
	
	public void setBitsParada(int bitsParada)
	{
		String nombreSB=stopBitsDisponiblesInv.get(bitsParada);
		if (nombreSB!=null)
		{
			setNombreStopBits(nombreSB);
		}
	}	// setBitsParada(int)
	
	public void setBitsSegundo(int bitsSegundo)
	{
		setVelocidadPuerto(bitsSegundo);
	}	// setBitsSegundo(int)
	
	public void setControlFlujo(int controlFlujo)
	{
		String nombreFC=flowControlDisponiblesInv.get(controlFlujo);
		if (nombreFC!=null)
		{
			setNombreFlowControl(nombreFC);
		}
	}	// setControlFlujo(int)
	
	public void setParidad(int paridad)
	{
		String nombreP=parityDisponiblesInv.get(paridad);
		if (nombreP!=null)
		{
			setNombreParity(nombreP);
		}
	}	// setParidad(int)
	
	public void setUsadoPor(String usadoPor)
	{
		this.usadoPor=usadoPor;
	}	// setUsadoPor(String)
	
	/**
	 * Base type of the connection failures. conectarA throws its subclasses and abrirPuerto
	 * catches them all at once. These classes are inner, not static, so each instance is tied to a
	 * bean.
	 */
	class PuertoException extends Exception
	{
		private static final long serialVersionUID = 1L;
	}	// class PuertoException
	
	class PuertoNoEncontradoException extends PuertoException
	{
		private static final long serialVersionUID = 1L;
		PuertoNoEncontradoException()
		{
			super();
		}
	}	// PuertoNoEncontradoException
	class PuertoEnUsoException extends PuertoException
	{
		private static final long serialVersionUID = 1L;
		PuertoEnUsoException()
		{
			super();
		}
	}	// PuertoEnUsoException
	class PuertoParametrosErroneosException extends PuertoException
	{
		private static final long serialVersionUID = 1L;
		PuertoParametrosErroneosException()
		{
			super();
		}
	}	// PuertoParametrosErroneosException
	class PuertoImposibleConectarException extends PuertoException
	{
		private static final long serialVersionUID = 1L;
		PuertoImposibleConectarException()
		{
			super();
		}
	}	// PuertoImposibleConectarException
	class PuertoImposibleRedirecionarException extends PuertoException
	{
		private static final long serialVersionUID = 1L;
		PuertoImposibleRedirecionarException()
		{
			super();
		}
	}	// PuertoImposibleRedirecionarException
	
	/**
	 * Listener that collects received text in lectura and forwards each complete line to the
	 * destination chosen by the flags. The two setters always leave at most one flag set.
	 */
	protected class LectorSerie implements Runnable, SerialPortEventListener
	{
		private InputStream flujoEntrada;
		boolean salirDelHilo=false;
		protected boolean enviarEntradaAStyledText=false;
		protected StyledText textoDestino;
		protected boolean enviarEntradaACustomStyledText=false;
		protected Display displayDestino;
		/**
		 * Keeps received text across events; a partial line waits here until its '\n' arrives.
		 */
		protected StringBuffer lectura=new StringBuffer();
		/**
		 * Kept as a field so the anonymous Runnable can read it. syncExec blocks until the UI
		 * thread has run, so the value is not replaced before it is used.
		 */
		protected String subCadena="";
		
		public LectorSerie(InputStream in)
		{
			flujoEntrada=in;
		}	// Constructor(varars)
		
		public void escribeEntradaEn(StyledText txtDestino, Display disp)
		{
			// A null widget or display is ignored, and the previous destination stays active.
			if (txtDestino!=null&&disp!=null)
			{
				textoDestino=txtDestino;
				displayDestino=disp;
				enviarEntradaACustomStyledText=false;
				enviarEntradaAStyledText=true;
			}	//	 if
		}	// escribeEntradaEn(StyledText)
		
		public void escribeEntradaEnCustomStyledText(Display disp)
		{
			if (disp!=null)
			{
				displayDestino=disp;
				enviarEntradaAStyledText=false;
				enviarEntradaACustomStyledText=true;
			}	//	 if
		}	// escribeEntradaEnCustomStyledText(Display)
		
		public void pararEscribirEntrada()
		{
			// With both flags false, datosRecibidos reads nothing, so later bytes stay in the
			// stream, and any partial line stays in lectura.
			textoDestino=null;
			enviarEntradaAStyledText=false;
			enviarEntradaACustomStyledText=false;
		}	// pararEscribirEntrada()
		
		//// Implementación de la interfaz <code>Runnable</code>
		public void run()
		{
			// Nada que hacer
		}	//	 run()
		
		//// Implementación de la interfaz <code>SerialPortEventListener</code>
		public void serialEvent(SerialPortEvent event)
		{
			// Only DATA_AVAILABLE triggers any work; every other event type is ignored.
			switch (event.getEventType())
			{
				case SerialPortEvent.BI:
					break;
				case SerialPortEvent.OE:
					break;
				case SerialPortEvent.FE:
					break;
				case SerialPortEvent.PE:
					break;
				case SerialPortEvent.CD:
					break;
				case SerialPortEvent.CTS:
					break;
				case SerialPortEvent.DSR:
					break;
				case SerialPortEvent.RI:
					break;
				case SerialPortEvent.OUTPUT_BUFFER_EMPTY:
					break;
				case SerialPortEvent.DATA_AVAILABLE:
					datosRecibidos();
					break;
			}	//	 switch
		}	// serialEvent(SerialPortEvent)
		
		/**
		 * Synchronized so that overlapping events cannot interleave their reads and line
		 * extraction. It drains the stream in 20-byte chunks, then sends each complete line
		 * separately. For example, a buffer "AB\r\nC" sends "AB" and keeps "C".
		 */
		private synchronized void datosRecibidos()
		{
			if (enviarEntradaAStyledText)
			{
				try
				{
					byte[] readBuffer=new byte[20];
					while (flujoEntrada.available()>0)
					{
						int numBytes=flujoEntrada.read(readBuffer);
						lectura.append(new String(readBuffer,0,numBytes));
					}	//	 while
					subCadena=dameSubCadena(lectura);
					while (subCadena!=null)
					{
						// Runs on the UI thread and waits for it to finish. The line and the
						// system line separator are appended only if the widget has not been
						// disposed.
						displayDestino.syncExec(new Runnable()
						{
							public void run()
							{
								if (!textoDestino.isDisposed())
								{
									textoDestino.append(subCadena);
									textoDestino.append(System.getProperty("line.separator"));
								}	//	 if
							}	//	public void run()
						});	//	 Runnable()
						subCadena=dameSubCadena(lectura);
					}	//	 while
				}	//	 try
				catch (IOException e)
				{
				}	//	 catch
			}	//		if (enviarEntradaAStyledText)
			else
			{
				if (enviarEntradaACustomStyledText)
				{
					try
					{
						byte[] readBuffer=new byte[20];
						while (flujoEntrada.available()>0)
						{
							int numBytes=flujoEntrada.read(readBuffer);
							lectura.append(new String(readBuffer,0,numBytes));
						}	//	 while
						subCadena=dameSubCadena(lectura);
						while (subCadena!=null)
						{
							// Each line is passed on as it is; unlike the widget path, there is no
							// disposed check.
							displayDestino.syncExec(new Runnable()
							{
								public void run()
								{
									CustomStyledText.anadirEntradaEspecial(subCadena);
								}	//	public void run()
							});	//	 Runnable()
							subCadena=dameSubCadena(lectura);
						}	//	 while
					}	//	 try
					catch (IOException e)
					{
					}	//	 catch
				}	//		if (enviarEntradaACustomStyledText)
			}	//		else
		}	//	 datosRecibidos()
		
		/**
		 * Returns the text before the first '\n' and deletes everything up to and including that
		 * '\n' from the buffer. A '\r' directly before '\n' is dropped, and other '\r' characters
		 * are kept. For example, "A\r\r\nB" returns "A\r" and leaves "B", and "\n" returns "", so
		 * empty lines are forwarded too. With no '\n', it returns null and leaves the buffer
		 * untouched.
		 */
		private String dameSubCadena(StringBuffer cadena)
		{
			String cadenaResultado="";
			boolean anteriorCaracterFueBarraR=false;
			char caracter;
			
			for (int posicionC=0; posicionC<cadena.length();posicionC++)
			{
				caracter=cadena.charAt(posicionC);
				if (caracter!='\r'&&caracter!='\n')
				{
					// Comprobamos si el anterior fué '\r' y entonces lo
					// añadimos

					if (anteriorCaracterFueBarraR)
					{
						cadenaResultado+='\r';
						anteriorCaracterFueBarraR=false;
					}	//	 if
					cadenaResultado+=caracter;
					anteriorCaracterFueBarraR=false;
				}	//	 if
				else
				{
					if (caracter=='\r')
					{
						// Si el anterior carácter fué '\r' lo añadimos
						// y establecemos el valor de anteriorCaracterFueBarraR
						// a true.
						if (anteriorCaracterFueBarraR)
						{
							cadenaResultado+='\r';
						}	//	if
						
						anteriorCaracterFueBarraR=true;
					}	//	 if
					else
					{
						if (caracter=='\n')
						{
							// Borramos la cadena buffer hasta este carácter
							cadena.delete(0,posicionC+1);
							return cadenaResultado;
						}	//	 if
					}	//	 else
				}	//		else
			}	//		for
			return null;
		}	//	String dameSubCadena(StringBuffer cadena)
	}	//	class LectorSerie implements Runnable, SerialPortEventListener
	
	/**
	 * Queues outgoing text and sends it on a thread that starts on demand and ends once the queue
	 * is empty.
	 */
	protected static class EscritorSerie implements Runnable
	{
		OutputStream out;
		StringBuffer bufferEscritura=new StringBuffer("");
		boolean hayHilo=false;
		/**
		 * A static lock shared by every writer instance, so the writers of different ports also
		 * take turns handing off their buffers.
		 */
		static Integer monitor=new Integer(0);
		
		public EscritorSerie(OutputStream out)
		{
			this.out=out;
		}	// EscritorSerie()
		
		/**
		 * Two separate locked blocks are enough. If the running thread ends between them, the
		 * second block starts a new thread. If the thread is still running, its final check sees
		 * the appended text and loops again.
		 */
		public void escribeCadena(String laCadena)
		{
			synchronized (monitor)
			{
				bufferEscritura.append(laCadena);
			}
			// Vemos si hay un hilo escribiendo
			synchronized (monitor)
			{
				if (!hayHilo)
				{
					// Arrancamos el "hilo"
					new Thread(this).start();
					hayHilo=true;
				}	// if
			}	// synchronized
		}	// escribeCadena ()
		
		public void esperarHastaBufferVacio()
		{
			// Spins without sleeping until no writer thread is active. It returns at once if
			// nothing was ever written.
			boolean salir=false;
			while (!salir)
			{
				synchronized (monitor)
				{
					salir=!hayHilo;
				}	// synchronized
			}
		}
		
		// Hilo secundario para escribir en el puerto físico
		public void run()
		{
			// Swaps the buffer under the lock and writes outside it, so callers can append while
			// the write blocks. For example, "AB" is written; "C" added meanwhile is written on a
			// second pass; an empty buffer then ends the loop and clears hayHilo. A failed write
			// drops that data. The bytes use the platform default charset.
			StringBuffer datos;
			boolean salir=false;
			while (!salir)
			{
				synchronized (monitor)
				{
					datos=bufferEscritura;
					bufferEscritura=new StringBuffer("");
				}
				// Se vacía el buffer y se envía su contenido; puede llegar
				// a enviarse un StringBuffer con 0 caracteres
				try
				{
					out.write(datos.toString().getBytes());
				}
				catch (IOException e)
				{
				}	// catch
				synchronized (monitor)
				{
					if (bufferEscritura.length()==0)
					{
						// El buffer está vacío, así pues, ya salimos del bucle
						salir=true;
						hayHilo=false;
					}	// if
				}	// synchronized()
			}	// while
		}	// run()
	}	// EscritorSerie implements Runnable
}
