import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * Writes the recipe assets in the form that RecipeHelper reads: "d" holds a new data key, encrypted
 * for the signing certificate; "index.db" maps each category to its {name, desc, cuisine, id} rows,
 * and one asset per recipe id holds {name, desc, cuisine, id, ingredients, procedure}, each gzipped
 * and then encrypted with the data key.
 *
 * Usage: java build/EncodeData.java certificate.der recipes.txt assets-dir
 */
public class EncodeData {

	public static void main(String[] args) throws Exception {
		Path assets = Paths.get(args[2]);
		Files.createDirectories(assets);

		// As RecipeHelper.getAppCertHash: Base64.DEFAULT of the SHA-1, ending in a newline.
		byte[] certificate = Files.readAllBytes(Paths.get(args[0]));
		String certHash = Base64.getEncoder().encodeToString(
				MessageDigest.getInstance("SHA").digest(certificate)) + "\n";

		// 12 bytes give 16 Base64 characters, but DESKeySpec keeps only the first 8 bytes of a
		// key.
		byte[] random = new byte[12];
		new SecureRandom().nextBytes(random);
		String dataKey = Base64.getEncoder().encodeToString(random);
		write(assets.resolve("d"), dataKey, certHash, false);

		// Keeps categories in file order. A repeated heading replaces the earlier rows.
		Map<String, List<String[]>> index = new LinkedHashMap<String, List<String[]>>();
		List<String[]> recipes = new ArrayList<String[]>();
		List<String[]> rows = null;
		String[] recipe = null;
		for (String line : Files.readAllLines(Paths.get(args[1]), StandardCharsets.UTF_8)) {
			if (line.startsWith("== ")) {
				rows = new ArrayList<String[]>();
				index.put(line.substring(3).trim(), rows);
			} else if (line.startsWith("* ")) {
				// A "* " line needs a "== " heading above it and at least four "|"-separated
				// fields.
				String[] fields = line.substring(2).split("\\|");
				recipe = new String[] { fields[0].trim(), fields[1].trim(), fields[2].trim(),
						fields[3].trim(), "", "" };
				recipes.add(recipe);
				rows.add(new String[] { recipe[0], recipe[1], recipe[2], recipe[3] });
			} else if (line.startsWith("+ ")) {
				// Each line goes to the last "* " recipe, ending in "\n". A line before any recipe
				// fails.
				recipe[4] += line.substring(2).trim() + "\n";
			} else if (line.startsWith("> ")) {
				recipe[5] += line.substring(2).trim() + "\n";
			}
		}

		write(assets.resolve("index.db"), index, dataKey, true);
		for (String[] each : recipes) {
			// The id names the asset, so a repeated id overwrites the earlier recipe.
			write(assets.resolve(each[3]), each, dataKey, true);
		}
	}

	private static void write(Path file, Object value, String key, boolean compressed)
			throws Exception {
		Cipher cipher = Cipher.getInstance("DES");
		cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES")
				.generateSecret(new DESKeySpec(key.getBytes(StandardCharsets.UTF_8))));
		OutputStream stream = new CipherOutputStream(Files.newOutputStream(file), cipher);
		if (compressed) {
			stream = new GZIPOutputStream(stream);
		}
		// Closing writes the gzip trailer and the cipher's last padded block.
		try (ObjectOutputStream objects = new ObjectOutputStream(stream)) {
			objects.writeObject(value);
		}
	}
}
