package ralsaDex;

import constantes.ConstantesEventos;
import garleLia.InformacionSistema;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import principal.Aplicacion;
import principal.Evento;

import utils.LogDatisa;

public class FuncionesCorreo 
{
	/**
	 * Realiza la operacion de envio por correo de un fichero y cuerpo como adjunto
	 * @param from
	 * @param to
	 * @param body
	 * @param subject
	 * @param attachment
	 */
    public static synchronized void enviarAdjunto(String from, String to, String body, String subject, String attachment) 
    {
    	//Si no estamos en windows no se puede enviar un mensaje en Linux/MAC
    	if (!InformacionSistema.esSOWindows()) {
    		// On non-Windows systems no mail is sent. The call only logs and returns, without
    		// throwing.
    		LogDatisa.getLoggerAplicacion().error("El plugin de correo MAPI no esta cargado");
    		return;
    	}
    	
		LogDatisa.getLoggerAplicacion().debug("Enviado correo con destinatario " + to);
		//Hay que enviar la utilidad, si no existe en la cache se pide su descarga por primera vez
		String utilidad = "dmail.exe";
		String directorio = Aplicacion.getInstante().getCacheUtilidades();
		String dMail = directorio + utilidad;
		
		File file = new File(dMail);
		// The command below runs without checking the file again. If it is still missing, exec
		// throws IOException, which is logged and swallowed.
		if(!file.exists()){
			Evento evento = new Evento();
			evento.setNombreFichero(utilidad);	
			evento.setDirectorio(directorio);
			evento.setPeticionPrevia(true);
			evento.setId(ConstantesEventos.EVENTO_SOLICITAR_UTILIDAD);
			evento.lanzar();
		}
        
    	try {
			ArrayList<String> cmd_list = new ArrayList<String>();
			cmd_list.add(dMail);
			
			cmd_list.add("-n");
			if (from != null && !from.equals("")) {
				cmd_list.add("-f");
				cmd_list.add(entrecomillar(from));
			}
			cmd_list.add("-t");
			cmd_list.add(entrecomillar(to));
			
			cmd_list.add("-a");
			cmd_list.add(entrecomillar(attachment));
			
			if(body!=null) {
				if(!body.equals("")) {
					cmd_list.add("-b");
					cmd_list.add(entrecomillar(body));
				}
			}
			
			if(subject!=null) {
				if(!subject.equals("")) {
					cmd_list.add("-s");
					cmd_list.add(entrecomillar(subject));
				}
			}
			
			String[] cmd = new String[cmd_list.size()];
			cmd_list.toArray(cmd);
			
			String comando = "";
			for(String parametro:cmd_list){
				// The " || " separator is only used for the log line. exec receives the argument
				// array.
				comando = comando + parametro + " || ";
			}
			LogDatisa.getLoggerAplicacion().debug("Ejecutando comando: " + comando);
			// exec starts the process and returns without waiting, so the next log line does not
			// confirm delivery.
			Runtime.getRuntime().exec(cmd);
			LogDatisa.getLoggerAplicacion().debug("Correo enviado correctamente");
		} catch (IOException ioe) {
			LogDatisa.getLoggerAplicacion().error("Error enviando por correo " + attachment);
			return;
		}
    }

    /**
     * Encierra un parametro entre comillas segun las reglas de la linea de comandos de Windows
     * @param valor
     * @return
     */
    private static String entrecomillar(String valor) {
    	// Backslashes before a quote are doubled, and one more is added to escape the quote. For
    	// example, a\"b becomes "a\\\"b". Trailing backslashes are doubled so they cannot escape
    	// the closing quote: c:\dir\ becomes "c:\dir\\".
    	StringBuilder sb = new StringBuilder("\"");
    	int barras = 0;
    	// String.valueOf turns a null argument into the quoted text "null".
    	for (char c : String.valueOf(valor).toCharArray()) {
    		if (c == '\\') {
    			barras++;
    		} else if (c == '"') {
    			for (int i = 0; i <= barras; i++) {
    				sb.append('\\');
    			}
    			barras = 0;
    		} else {
    			barras = 0;
    		}
    		sb.append(c);
    	}
    	for (int i = 0; i < barras; i++) {
    		sb.append('\\');
    	}
    	sb.append('"');
    	return sb.toString();
    }
}
