package chat;

import garleLia.InformacionSistema;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import utils.Ruta;

/**
 * @fileoverview  Clase que se encarga de gestionar un chat definido mediante un
 *                jar
 */
public class chatManager {
	public String pathJar;
	public String nameJar64;
	public String nameJar32;
	public String nameJarlite;
	public String user;
	public String pass;
	public String server = "";
	public String domain;
	public String greeting;
	public int port = 0;

	private String instancesPath;
	private String instancesName = "instCnt.txt";
	private File instancesFile = null;
	private String sep = "\\";
	public boolean chatCreated = false;

	public String sysArch = ""; // info sobre el sistema, si es de 32 o de 64

	public Runtime runtime;
	public Process process;
	
	public static void main(String[] args) {
	}

	/**
	 * Método constructor. Toma el nombre del usuario, la contraseña, el dominio,
	 * la ip y el puerto del servidor SIP. Establece el resto de
	 * parámetros del chat, con valores por defecto
	 * 
	 * @param Nombre de usuario, password, Dominio del servidor SIP, ip del
	 *               servidor SIP, puerto del servidor SIP
	 */
	public chatManager(String usr, String pss, String dom, String srv, int prt) {
		pathJar = System.getProperty("user.home")+File.separator+Ruta.obtenerRuta()+File.separator+"Chat"+File.separator;
		nameJar64 = "dChat.jar";
		nameJar32 = "dChat32.jar";
		nameJarlite = "dChat_lite.jar";
		user = usr.toLowerCase();
		pass = ((pss.trim().length() > 0) ? pss.trim().toLowerCase() : user);
		greeting = "Hola";
		domain = dom.toLowerCase();
		
		loadConfigurations();
		

		chatCreated = false;
		server = srv;
		port = prt;

	}

	/**
	 * Método constructor. Toma el nombre del usuario, la contraseña, el dominio y
	 * la ip del servidor SIP. Establece el resto de parámetros
	 * del chat, con valores por defecto
	 * 
	 * @param Nombre de usuario, password, Dominio del servidor SIP, ip del
	 *               servidor SIP
	 */
	public chatManager(String usr, String pss, String dom, String srv) {
		pathJar = System.getProperty("user.home")+File.separator+Ruta.obtenerRuta()+File.separator+"Chat"+File.separator;
		nameJar64 = "dChat.jar";
		nameJar32 = "dChat32.jar";
		nameJarlite = "dChat_lite.jar";
		user = usr.toLowerCase();
		pass = ((pss.trim().length() > 0) ? pss.trim().toLowerCase() : user);
		greeting = "Hola";
		domain = dom.toLowerCase();
		
		
		loadConfigurations();

		chatCreated = false;
		server = srv;

	}

	/**
	 * Método constructor. Toma el nombre del usuario, la contraseña y el dominio
	 * Establece el resto de parámetros del chat, con valores por defecto
	 * 
	 * @param Nombre de usuario, password, Dominio del servidor SIP
	 */
	public chatManager(String usr, String pss, String dom) {
		pathJar = System.getProperty("user.home")+File.separator+Ruta.obtenerRuta()+File.separator+"Chat"+File.separator;
		nameJar64 = "dChat.jar";
		nameJar32 = "dChat32.jar";
		nameJarlite = "dChat_lite.jar";
		user = usr.toLowerCase();
		pass = ((pss.trim().length() > 0) ? pss.trim().toLowerCase() : user);
		greeting = "Hola";
		domain = dom.toLowerCase();

		loadConfigurations();
		
		chatCreated = false;
	}
	
	private void loadConfigurations() {
		// check if it is a 64bit arch
		sysArch = System.getProperty("sun.arch.data.model");

		sep = System.getProperty("file.separator");

		String CHAT_PATH_WIN = System.getProperty("user.home") + File.separator  + Ruta.obtenerRuta() + File.separator + "Datos"+File.separator+"chat"+ File.separator;
		String CHAT_PATH_LNX = System.getProperty("user.home") + File.separator  + Ruta.obtenerRuta() + File.separator + "Datos"+File.separator+"chat"+ File.separator;

		/* cargamos la ruta del chat. Esta dependerá del sistema operativo en uso */
		if (System.getProperty("os.name").toLowerCase().startsWith("windows")) {
	        pathJar = CHAT_PATH_WIN;
		}
		else {
			pathJar = CHAT_PATH_LNX;
		}
		
		instancesPath = pathJar;
		instancesFile = new File(instancesPath + instancesName);
		
	}

	/**
	 * Método constructor. Toma el path del fichero jar, el nombre de usuario, la
	 * contraseña, el saludo, el servidor y el dominio. Establece el resto de
	 * parámetros del chat, con valores por defecto
	 * 
	 * @param Nombre del jar, Nombre de usuario, password, saludo, servidor,
	 *               Dominio del servidor SIP
	 */
	public chatManager(String pjar, String usr, String pss, String grt, String srv, String dom) {
		pathJar = pjar;
		nameJar64 = "dChat.jar";
		nameJar32 = "dChat32.jar";
		nameJarlite = "dChat_lite.jar";
		user = usr;
		pass = pss;
		greeting = grt;
		server = srv;
		domain = dom;

		loadConfigurations();
		
		chatCreated = false;
	}

	public void exec() {

		System.out.println("java -jar " + System.getProperty("user.dir") + sep + "programa" + sep + nameJarlite
				+ " \"" + System.getProperty("user.dir") + sep + "swt" + sep + "\" " + user + " " + user + " " + domain
				+ " 192.0.0.37 " + ((port > 0) ? String.valueOf(port) : ""));

		String arg = ""; // argumentos de ejecución

		String path = "";

		String prt = (port > 0) ? String.valueOf(port) : "";
		
		
		String macOption = "";
		if(InformacionSistema.esSOMac()){
			//En el caso del sistema operativo de mac, es necesario incluir una opción al iniciar una aplicación.
			macOption = "-XstartOnFirstThread";
		}

		try {
			path = System.getProperty("user.dir") + sep + "swt";

			/*
			 * se lanza el chat mediante el jar dChat_lite situado en la carpeta
			 * "programa" del directorio de trabajo
			 */
			arg = "java" + 
					macOption +
					" -jar \"" + System.getProperty("user.dir") + sep + "programa" + sep + nameJarlite + "\" \"" + path
					+ "\" " + user + " " + user + " " + domain + " " + server + " " + prt;
			
			ProcessBuilder pb = null;
			
			
			if (macOption.equals("")) {
				pb = new ProcessBuilder("java", "-jar", System.getProperty("user.dir") + sep + "programa" + sep + nameJarlite, path, user, pass,
						domain, server, prt);
				ArrayList<String> com = (ArrayList) pb.command();
				System.out.println(com);
			}
			else {
				pb = new ProcessBuilder("java", macOption, "-jar", System.getProperty("user.dir") + sep + "programa" + sep + nameJarlite, path.trim(), user.trim(), pass.trim(),
						domain.trim(), server.trim(), prt.trim());
				ArrayList<String> com = (ArrayList) pb.command();
				System.out.println(com);

			}
			
			process = pb.start();
		} catch (IOException e) {
			System.out.println("No se pudo lanzar el chat. Revise que el plugin esté instalado");
		}

	}

	/**
	 * Método para la depuración de la salida tras la creación del chat. Lee
	 * todo el contenido del flujo y lo devuelve como texto.
	 * 
	 * @param InputStream inputStream
	 */
	private static String output(InputStream inputStream) throws IOException {
		StringBuilder sb = new StringBuilder();
		BufferedReader br = null;
		try {
			br = new BufferedReader(new InputStreamReader(inputStream));
			String line = null;
			while ((line = br.readLine()) != null) {
				sb.append(line + System.getProperty("line.separator"));
			}
		} finally {
			br.close();
		}
		return sb.toString();
	}

	// metodo para detener el chat
	public void stop() {
		process.destroy();
	}

	public boolean fileExists() {
		if (instancesFile.exists())
			return true;
		return false;
	}

	private int getInstances() {
		int cant = 1;

		if (!fileExists())
			return 0;

		FileInputStream fis;

		try {
			fis = new FileInputStream(instancesFile);
			DataInputStream dis = new DataInputStream(fis);
			cant = dis.readUnsignedByte();

			dis.close();
			fis.close();

		} catch (FileNotFoundException e) {
			System.out.println("No se encontró el camino o el fichero");
		} catch (IOException e) {
			System.out.println("Error de entrada/salida");
		}

		return cant;
	}

	private void setInstances(int cant) {
		if (!fileExists() && cant == 1) {
			try {
				if (!instancesFile.createNewFile())
					return;
			} catch (IOException e) {
				System.out.println("Error de entrada/salida");
			}
		}
		if (fileExists()) {
			FileOutputStream fos;
			try {
				fos = new FileOutputStream(instancesFile);
				DataOutputStream dos = new DataOutputStream(fos);
				fos.write(cant);
				fos.flush();

				dos.close();
				fos.close();
			} catch (FileNotFoundException e) {
				System.out.println("No se encontró el camino o el fichero");
			} catch (IOException e) {
				System.out.println("Error de entrada/salida");
			}
		}
	}

	/**
	 * Sobrecarga del método setInstances(int cant) para permitir un incremento o
	 * un decremento
	 * 
	 * @param delta
	 */
	private void setInstances(boolean delta) {
		int cant = getInstances();
		if (cant > 0) {
			if (delta)
				setInstances(cant + 1);
			else
				setInstances(cant - 1);
		}
	}

}
