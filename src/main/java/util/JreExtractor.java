/*
 * Finds a bundled JRE archive for the current OS (macOS or Windows), extracts it under a "jre8"
 * folder of the working directory, and returns the path of its bin directory, or null on any
 * failure. ensureJreExtracted drives the flow: it locates the application directory, picks the
 * archive and target folder by OS name, clears a stale extraction, and unpacks with extractTarGz
 * or extractZip. It then locates bin through getJreBinPath and findBinPathInJreRoot. On macOS it
 * also sets execute bits with chmod. When no archive is present it reuses an earlier extraction,
 * and main runs "java -version" against the result.
 */
package util;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.compress.compressors.gzip.GzipCompressorInputStream;


public class JreExtractor {

    private static final String JRE_MAC_ARCHIVE_NAME = "jre-mac.tar.gz";
    private static final String JRE_WIN_ARCHIVE_NAME = "jre-windows.zip";

    /**
     * Extraction always goes under the working directory, while archives are looked up next to the
     * application's code location, so the two folders can differ.
     */
    private static final Path JRE_EXTRACT_BASE_PATH = Paths.get(System.getProperty("user.dir"), "jre8");

    private static final String JRE_EXTRACTED_FOLDER_NAME_MAC = "Mac";
    private static final String JRE_EXTRACTED_FOLDER_NAME_WIN = "Win";


    /**
     * Returns the JRE bin directory, or null for an unsupported OS, a missing archive with no
     * earlier extraction, a missing bin folder, or any I/O error during extraction.
     */
    public static Path ensureJreExtracted() {
        String os = System.getProperty("os.name").toLowerCase();
        Path jreExtractPath;
        Path jreBinPath;
        String jreArchiveName;

        Path appHomeDir;
        try {
            // The parent of the code source location is the directory holding the running jar (or
            // the classes folder), where the archives are expected to sit.
            java.net.URI uri = JreExtractor.class.getProtectionDomain().getCodeSource().getLocation().toURI();
            appHomeDir = Paths.get(uri).getParent();
        } catch (Exception e) {
            System.err.println("Error al determinar el directorio de inicio de la aplicación: " + e.getMessage());
            e.printStackTrace();
            // Any failure to resolve the code location falls back to the working directory, so the
            // rest of the method always has a non-null base.
            appHomeDir = Paths.get(System.getProperty("user.dir"));
            System.err.println("Usando el directorio de trabajo actual como fallback: " + appHomeDir);
        }

        // "mac" is tested before "win", so an OS name containing both picks the macOS archive; any
        // other name, such as a Linux one, returns null.
        if (os.contains("mac")) {
            jreExtractPath = JRE_EXTRACT_BASE_PATH.resolve(JRE_EXTRACTED_FOLDER_NAME_MAC);
            jreArchiveName = JRE_MAC_ARCHIVE_NAME;
        } else if (os.contains("win")) {
            jreExtractPath = JRE_EXTRACT_BASE_PATH.resolve(JRE_EXTRACTED_FOLDER_NAME_WIN);
            jreArchiveName = JRE_WIN_ARCHIVE_NAME;
        } else {
            System.err.println("Sistema operativo no soportado para la extracción de JRE: " + os);
            return null;
        }

        // An old extraction is wiped only when a new archive is also present; without an archive
        // the folder is kept so it can be reused below.
        if (Files.exists(jreExtractPath) && Files.exists(appHomeDir.resolve(jreArchiveName))) {
            System.out.println("Limpiando directorio de extracción existente: " + jreExtractPath);
            try {
                // Reverse ordering walks deepest paths first, so files and subfolders are deleted
                // before the folders containing them; failed single deletes are silently ignored
                // by File::delete.
                Files.walk(jreExtractPath)
                        .sorted(Comparator.reverseOrder())
                        .map(Path::toFile)
                        .forEach(File::delete);
            } catch (IOException cleanEx) {
                System.err.println("Advertencia: No se pudo limpiar completamente el directorio: " + cleanEx.getMessage());
            }
        }

        try {
            Files.createDirectories(jreExtractPath);
        } catch (IOException e) {
            System.err.println("Error al crear el directorio de destino: " + jreExtractPath + " - " + e.getMessage());
            e.printStackTrace();
            return null;
        }

        Path jreArchiveFilePath = appHomeDir.resolve(jreArchiveName);
        System.out.println("Buscando JRE comprimido en: " + jreArchiveFilePath);

        // Without an archive, a usable earlier extraction is returned as is; otherwise null.
        if (!Files.exists(jreArchiveFilePath)) {
            try {
                Path existingBinPath = getJreBinPath(jreExtractPath, os);
                if (existingBinPath != null) {
                    System.out.println("Usando JRE ya extraído desde: " + existingBinPath);
                    return existingBinPath;
                }
            } catch (IOException e) {
                System.err.println("Error al buscar el JRE ya extraído: " + e.getMessage());
            }
            System.err.println("No se encontró el archivo JRE comprimido en la ruta esperada: " + jreArchiveFilePath);
            return null;
        }

        try (InputStream jreArchiveStream = Files.newInputStream(jreArchiveFilePath)) {
            System.out.println("Descomprimiendo " + jreArchiveName + "...");
            if (os.contains("mac")) {
                extractTarGz(jreArchiveStream, jreExtractPath);
            } else {
                extractZip(jreArchiveStream, jreExtractPath);
            }
            System.out.println("Descompresión finalizada.");

            // These bare names resolve against the working directory, not the application
            // directory where the archive was read, and a failed delete is ignored.
            File jreWinCompressedFile = new File(JRE_WIN_ARCHIVE_NAME);
            jreWinCompressedFile.delete();

            File jreMacCompressedFile = new File(JRE_MAC_ARCHIVE_NAME);
            jreMacCompressedFile.delete();

            jreBinPath = getJreBinPath(jreExtractPath, os);

            if (jreBinPath != null) {
                // Tar entries are written through FileOutputStream, which does not restore their
                // mode bits, so the binaries need execute permission added afterwards.
                if (os.contains("mac")) {
                    setMacExecutePermissions(jreBinPath);
                }
                System.out.println("JRE extraído con éxito y listo desde: " + jreBinPath);
                return jreBinPath;
            } else {
                System.err.println("Error: No se pudo encontrar la carpeta 'bin' del JRE extraído en la estructura esperada.");
                return null;
            }

        } catch (IOException e) {
            System.err.println("Error al extraer el JRE: " + e.getMessage());
            e.printStackTrace();
            // After a failed extraction (including a chmod failure raised as IOException) the
            // partial output is removed so the next run does not find a half-extracted JRE.
            try {
                Files.walk(jreExtractPath)
                        .sorted(Comparator.reverseOrder())
                        .map(Path::toFile)
                        .forEach(File::delete);
            } catch (IOException cleanEx) {
                System.err.println("Error al limpiar el directorio de extracción tras fallo: " + cleanEx.getMessage());
            }
            return null;
        }
    }

    /**
     * Archives often wrap the JRE in one top-level folder, e.g. "jre1.8/bin"; with exactly one
     * subdirectory that folder is taken as the JRE root. With none or several, the extraction root
     * itself is searched.
     */
    private static Path getJreBinPath(Path extractedJreRoot, String os) throws IOException {
        try (Stream<Path> paths = Files.list(extractedJreRoot)) {
            List<Path> contents = paths
                    .filter(Files::isDirectory)
                    .collect(Collectors.toList());

            if (contents.size() == 1) {
                Path jreRootInSubdir = contents.get(0);
                System.out.println("DEBUG: Encontrado subdirectorio principal del JRE: " + jreRootInSubdir.getFileName());
                return findBinPathInJreRoot(jreRootInSubdir, os);
            } else if (contents.isEmpty() || contents.size() > 1) {
                System.out.println("DEBUG: Buscando bin directamente en la raíz de extracción: " + extractedJreRoot.getFileName());
                return findBinPathInJreRoot(extractedJreRoot, os);
            }
        }

        System.err.println("No se pudo determinar la estructura del JRE extraído para encontrar 'bin'.");
        return null;
    }

    /**
     * On macOS the bundle layout Contents/Home/bin is tried first, then plain bin for every OS;
     * e.g. root "X" on Mac yields "X/Contents/Home/bin" if it exists, else "X/bin", else null.
     */
    public static Path findBinPathInJreRoot(Path potentialJreRoot, String os) {
        if (os.contains("mac")) {
            Path macBinPath = potentialJreRoot.resolve("Contents").resolve("Home").resolve("bin");
            if (Files.exists(macBinPath) && Files.isDirectory(macBinPath)) {
                System.out.println("DEBUG: Encontrada estructura Mac JRE (Contents/Home/bin): " + macBinPath);
                return macBinPath;
            }
        }

        Path directBinPath = potentialJreRoot.resolve("bin");
        if (Files.exists(directBinPath) && Files.isDirectory(directBinPath)) {
            System.out.println("DEBUG: Encontrada estructura bin directa: " + directBinPath);
            return directBinPath;
        }

        System.err.println("No se encontró la carpeta 'bin' en la ruta JRE esperada: " + potentialJreRoot);
        return null;
    }

    /**
     * Runs "/bin/chmod -R +x" on the bin folder and turns a non-zero exit code into an
     * IOException; a missing folder only logs and returns.
     */
    private static void setMacExecutePermissions(Path binPath) throws IOException {
        if (Files.exists(binPath) && Files.isDirectory(binPath)) {
            System.out.println("Estableciendo permisos de ejecución en: " + binPath);
            List<String> command = new ArrayList<>();
            command.add("/bin/chmod");
            command.add("-R");
            command.add("+x");
            command.add(binPath.toAbsolutePath().toString());

            ProcessBuilder pb = new ProcessBuilder(command);
            Process p = pb.start();
            try {
                try (BufferedReader stdout = new BufferedReader(new InputStreamReader(p.getInputStream()));
                     BufferedReader stderr = new BufferedReader(new InputStreamReader(p.getErrorStream()))) {
                    String line;
                    // stdout is read fully before stderr, and waitFor follows both, so the exit
                    // code is checked only once chmod's output streams are drained.
                    while ((line = stdout.readLine()) != null) { System.out.println("chmod stdout: " + line); }
                    while ((line = stderr.readLine()) != null) { System.err.println("chmod stderr: " + line); }

                    int exitCode = p.waitFor();
                    if (exitCode != 0) {
                        System.err.println("Error: chmod terminó con código de salida " + exitCode + " para " + binPath);
                        throw new IOException("Failed to set execute permissions with chmod. Exit code: " + exitCode);
                    }
                }
            } catch (InterruptedException e) {
                // The interrupt flag is restored before wrapping, so callers can still see the
                // thread was interrupted.
                Thread.currentThread().interrupt();
                throw new IOException("chmod process interrupted.", e);
            }
            System.out.println("Permisos de ejecución establecidos.");
        } else {
            System.err.println("Directorio bin no encontrado para establecer permisos: " + binPath);
        }
    }

    /**
     * Each entry name is resolved under destDir; directories are created, and files get their
     * parent folders created first because an archive may list a file before its directory entry.
     */
    private static void extractZip(InputStream zipStream, Path destDir) throws IOException {
        try (ZipInputStream zis = new ZipInputStream(new BufferedInputStream(zipStream))) {
            ZipEntry entry;
            byte[] buffer = new byte[4096];
            while ((entry = zis.getNextEntry()) != null) {
                Path newFilePath = destDir.resolve(entry.getName());
                if (entry.isDirectory()) {
                    Files.createDirectories(newFilePath);
                } else {
                    Files.createDirectories(newFilePath.getParent());
                    try (FileOutputStream fos = new FileOutputStream(newFilePath.toFile())) {
                        int len;
                        // ZipInputStream.read returns -1 at the end of the current entry, ending
                        // the copy for that entry before getNextEntry moves on.
                        while ((len = zis.read(buffer)) > 0) {
                            fos.write(buffer, 0, len);
                        }
                    }
                }
                zis.closeEntry();
            }
        }
    }

    /**
     * The gzip layer is unwrapped first and the tar stream read from it; the try-with-resources
     * closes both along with the caller's stream.
     */
    private static void extractTarGz(InputStream tarGzStream, Path destDir) throws IOException {
        try (GzipCompressorInputStream gzipIn = new GzipCompressorInputStream(new BufferedInputStream(tarGzStream));
             TarArchiveInputStream tarIn = new TarArchiveInputStream(gzipIn)) {
            TarArchiveEntry entry;
            byte[] buffer = new byte[4096];
            while ((entry = tarIn.getNextEntry()) != null) {
                Path newFilePath = destDir.resolve(entry.getName());
                if (entry.isDirectory()) {
                    Files.createDirectories(newFilePath);
                } else {
                    Files.createDirectories(newFilePath.getParent());
                    try (FileOutputStream fos = new FileOutputStream(newFilePath.toFile())) {
                        int len;
                        // TarArchiveInputStream.read reports -1 at the end of the current entry,
                        // so each file gets only its own bytes.
                        while ((len = tarIn.read(buffer)) != -1) {
                            fos.write(buffer, 0, len);
                        }
                    }
                }
            }
        }
    }

    /**
     * Manual check: extracts the JRE and launches its java binary with -version, inheriting this
     * process's console so the version text appears directly; exits with status 1 if no JRE could
     * be prepared.
     */
    public static void main(String[] args) {
        Path jreBinPath = ensureJreExtracted();

        if (jreBinPath != null) {
            System.out.println("\nJRE ready to use from: " + jreBinPath);
            try {
                System.out.println("Intentando ejecutar 'java -version' con el JRE extraído...");
                List<String> command = new ArrayList<>();
                command.add(jreBinPath.resolve("java").toAbsolutePath().toString());
                command.add("-version");

                ProcessBuilder pb = new ProcessBuilder(command);
                pb.inheritIO();

                Process p = pb.start();
                int exitCode = p.waitFor();
                System.out.println("'java -version' exited with code: " + exitCode);
            } catch (IOException | InterruptedException e) {
                System.err.println("Error al ejecutar 'java -version' con el JRE extraído: " + e.getMessage());
                e.printStackTrace();
            }
        } else {
            System.err.println("\nFallo al asegurar la extracción del JRE. La aplicación no puede continuar.");
            System.exit(1);
        }
    }
}
