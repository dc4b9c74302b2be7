/* Sustituto de la biblioteca es.altenor.utils del fabricante: firma electrónica de textos, XML y PDF
 * con los certificados de un almacén PKCS12 (propiedades firma.almacen y firma.clave). */
package es.altenor.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.xml.crypto.dsig.CanonicalizationMethod;
import javax.xml.crypto.dsig.DigestMethod;
import javax.xml.crypto.dsig.Reference;
import javax.xml.crypto.dsig.SignatureMethod;
import javax.xml.crypto.dsig.SignedInfo;
import javax.xml.crypto.dsig.Transform;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMSignContext;
import javax.xml.crypto.dsig.keyinfo.KeyInfo;
import javax.xml.crypto.dsig.keyinfo.KeyInfoFactory;
import javax.xml.crypto.dsig.spec.C14NMethodParameterSpec;
import javax.xml.crypto.dsig.spec.TransformParameterSpec;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.PDSignature;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Firma electrónica con los certificados del almacén PKCS12 del usuario.
 * El almacén es el fichero de la propiedad de sistema firma.almacen (por defecto certificados.p12 en la carpeta
 * del usuario) con la clave de la propiedad firma.clave; la clave de cada certificado es la que se pasa, o la del
 * almacén si llega vacía. El DNIe (tarjeta) no se maneja aquí: solo se reconoce su alias.
 */
public class SignData {

	private static final String ALIAS_DNIE = "CertFirmaDigital";

	/** Devuelve el alias del certificado de firma del DNIe. */
	public static String getDNIeAlias() {
		return ALIAS_DNIE;
	}

	private static char[] claveAlmacen() {
		return System.getProperty("firma.clave", "").toCharArray();
	}

	private static KeyStore almacen() throws Exception {
		String ruta = System.getProperty("firma.almacen", System.getProperty("user.home") + File.separator + "certificados.p12");
		KeyStore almacen = KeyStore.getInstance("PKCS12");
		try (InputStream entrada = new FileInputStream(ruta)) {
			almacen.load(entrada, claveAlmacen());
		}
		return almacen;
	}

	private static PrivateKey clavePrivada(KeyStore almacen, String alias, String clave) throws Exception {
		char[] claveCertificado = clave == null || clave.isEmpty() ? claveAlmacen() : clave.toCharArray();
		PrivateKey privada = (PrivateKey) almacen.getKey(alias, claveCertificado);
		if (privada == null) {
			throw new Exception("No hay certificado con clave privada para el alias " + alias);
		}
		return privada;
	}

	/**
	 * Devuelve el XML con los alias de los certificados del almacén que tienen clave privada.
	 */
	public static String getXMLAliasList() {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><certificados almacen=\"SISTEMA\">");
		try {
			KeyStore almacen = almacen();
			SimpleDateFormat formato = new SimpleDateFormat("yyyy-MM-dd");
			for (Enumeration<String> alias = almacen.aliases(); alias.hasMoreElements();) {
				String nombre = alias.nextElement();
				if (almacen.isKeyEntry(nombre)) {
					X509Certificate certificado = (X509Certificate) almacen.getCertificate(nombre);
					xml.append("<certificado alias=\"").append(escapar(nombre)).append("\" titular=\"")
							.append(escapar(certificado.getSubjectX500Principal().getName())).append("\" caducidad=\"")
							.append(formato.format(certificado.getNotAfter())).append("\"/>");
				}
			}
		} catch (Exception e) {
			utils.LogDatisa.getLoggerAplicacion().error("No se pudo leer el almacén de certificados: " + e.getMessage());
		}
		return xml.append("</certificados>").toString();
	}

	private static String escapar(String texto) {
		return texto.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
	}

	/**
	 * Firma (SHA256withRSA) los datos que llegan en base64 y devuelve la firma en base64.
	 */
	public static String signBase64(String alias, String clave, String textoBase64) throws Exception {
		KeyStore almacen = almacen();
		Signature firma = Signature.getInstance("SHA256withRSA");
		firma.initSign(clavePrivada(almacen, alias, clave));
		firma.update(Base64.getDecoder().decode(textoBase64.trim()));
		return Base64.getEncoder().encodeToString(firma.sign());
	}

	/**
	 * Firma un XML con una firma XMLDSig envuelta (enveloped) y la deja en el fichero destino.
	 * @param carpetaTrabajo carpeta de trabajo de la aplicación (no se necesita para firmar)
	 */
	public static void signXML(String alias, String clave, String ficheroOrigen, String ficheroDestino, String carpetaTrabajo) throws Exception {
		KeyStore almacen = almacen();
		PrivateKey privada = clavePrivada(almacen, alias, clave);
		X509Certificate certificado = (X509Certificate) almacen.getCertificate(alias);

		DocumentBuilderFactory fabrica = DocumentBuilderFactory.newInstance();
		fabrica.setNamespaceAware(true);
		Document documento = fabrica.newDocumentBuilder().parse(new File(ficheroOrigen));

		XMLSignatureFactory firmas = XMLSignatureFactory.getInstance("DOM");
		Reference referencia = firmas.newReference("", firmas.newDigestMethod(DigestMethod.SHA256, null),
				Collections.singletonList(firmas.newTransform(Transform.ENVELOPED, (TransformParameterSpec) null)), null, null);
		SignedInfo informacion = firmas.newSignedInfo(
				firmas.newCanonicalizationMethod(CanonicalizationMethod.INCLUSIVE, (C14NMethodParameterSpec) null),
				firmas.newSignatureMethod("http://www.w3.org/2001/04/xmldsig-more#rsa-sha256", null),
				Collections.singletonList(referencia));
		KeyInfoFactory claves = firmas.getKeyInfoFactory();
		List<Object> contenido = new ArrayList<Object>();
		contenido.add(certificado);
		KeyInfo infoClave = claves.newKeyInfo(Collections.singletonList(claves.newX509Data(contenido)));
		Element raiz = documento.getDocumentElement();
		firmas.newXMLSignature(informacion, infoClave).sign(new DOMSignContext(privada, raiz));

		try (OutputStream salida = new FileOutputStream(ficheroDestino)) {
			TransformerFactory.newInstance().newTransformer().transform(new DOMSource(documento), new StreamResult(salida));
		}
	}

	/**
	 * Firma un PDF (firma CMS separada, adbe.pkcs7.detached).
	 * @param motivo motivo de la firma (puede ir vacío)
	 * @param destino fichero firmado; si es una carpeta, el PDF se firma en su sitio
	 */
	public static void signPDF(String alias, String clave, String motivo, String pdfOrigen, String destino) throws Exception {
		KeyStore almacen = almacen();
		PrivateKey privada = clavePrivada(almacen, alias, clave);
		X509Certificate certificado = (X509Certificate) almacen.getCertificate(alias);
		File origen = new File(pdfOrigen);
		File salida = destino == null || new File(destino).isDirectory() ? origen : new File(destino);
		File temporal = File.createTempFile("firma", ".pdf", origen.getAbsoluteFile().getParentFile());

		try (PDDocument documento = Loader.loadPDF(origen); OutputStream escritura = new FileOutputStream(temporal)) {
			PDSignature firma = new PDSignature();
			firma.setFilter(PDSignature.FILTER_ADOBE_PPKLITE);
			firma.setSubFilter(PDSignature.SUBFILTER_ADBE_PKCS7_DETACHED);
			firma.setName(certificado.getSubjectX500Principal().getName());
			firma.setReason(motivo);
			firma.setSignDate(Calendar.getInstance());
			documento.addSignature(firma, contenido -> {
				try {
					CMSSignedDataGenerator generador = new CMSSignedDataGenerator();
					generador.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder().build())
							.build(new JcaContentSignerBuilder("SHA256withRSA").build(privada), certificado));
					generador.addCertificates(new JcaCertStore(Collections.singletonList(certificado)));
					return generador.generate(new CMSProcessableByteArray(contenido.readAllBytes()), false).getEncoded();
				} catch (Exception e) {
					throw new java.io.IOException(e);
				}
			});
			documento.saveIncremental(escritura);
		}
		java.nio.file.Files.move(temporal.toPath(), salida.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
	}
}
