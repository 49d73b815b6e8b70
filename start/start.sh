#!/usr/bin/env bash
# Starts the program as its users start it: an Equinox runtime of the Eclipse platform bundles
# (resolved by Maven), the datamodel plug-in (with the engine and its libraries on its bundle
# class path), the UI plug-in and the NeOn toolkit stand-in, whose application opens the
# workbench with the UI plug-in's perspective. Run it after the build (mvn package), under a
# display:  xvfb-run -a bash start/start.sh
# Settings: CLASSES (the built classes, default target/classes), RUNTIME (where the runtime is
# assembled, default target/start); extra arguments go to the launcher.
set -euo pipefail
cd "$(dirname "$0")/.."
CLASSES=${CLASSES:-target/classes}
RT=${RUNTIME:-target/start}
rm -rf "$RT"; mkdir -p "$RT/deps" "$RT/plugins" "$RT/configuration"

# the platform bundles and libraries the build uses, and the services the workbench needs at run time
mvn -B -q dependency:copy-dependencies -DincludeScope=runtime -Dmdep.prependGroupId=true -DoutputDirectory="$RT/deps"
for a in org.apache.felix:org.apache.felix.scr:2.2.10 org.eclipse.platform:org.eclipse.equinox.event:1.7.100 \
         org.osgi:org.osgi.service.component:1.5.1 org.osgi:org.osgi.util.promise:1.3.0 org.osgi:org.osgi.util.function:1.2.0; do
  mvn -B -q dependency:copy -Dartifact=$a -Dmdep.prependGroupId=true -DoutputDirectory="$RT/deps"
done

manifest() { unzip -p "$1" META-INF/MANIFEST.MF | tr -d '\r' | sed -e ':a' -e '$!N;s/\n //;ta' -e 'P;D'; }
header() { manifest "$1" | sed -n "s/^$2: *//p" | head -1 | sed 's/;.*//'; }
packages() { (cd "$1" && find . -name '*.class' | sed 's|^\./||; s|/[^/]*$||' | sort -u | tr / . | paste -sd, -); }
# a bundle jar from a directory and a manifest, named symbolic-name_version.jar so that
# osgi.bundles can name it
# (long manifest lines are folded into continuation lines)
bundle() { local dir=$1 mf=$2; local name; name=$(sed -n 's/^Bundle-SymbolicName: *//p' "$mf" | sed 's/;.*//')_$(sed -n 's/^Bundle-Version: *//p' "$mf").jar
  awk '{ while (length($0) > 70) { print substr($0, 1, 70); $0 = " " substr($0, 71) } print }' "$mf" > "$RT/build/$name.mf"
  jar --create --file "$RT/plugins/$name" --manifest "$RT/build/$name.mf" -C "$dir" .; }

# the libraries of the engine go on the datamodel plug-in's class path (log4j, which the UI
# plug-in logs with too, stays a bundle of its own); the CSS parser that the workbench's styling
# requires is not served as bundles, so it is wrapped into the two it needs
DM=$RT/build/datamodel; mkdir -p "$DM/lib" "$RT/build/batik" "$RT/build/sac"
for j in "$RT"/deps/*.jar; do
  f=$(basename "$j")
  case "$f" in
    aopalliance.*|com.h2database.*|commons-httpclient.*|commons-io.*|commons-logging.*|org.apache.logging.log4j.*|\
    net.jcip.*|org.apache.lucene.*|org.apache.xmlbeans.*|org.openrdf.sesame.*|org.slf4j.*|org.springframework.*) cp "$j" "$DM/lib/" ;;
    org.apache.xmlgraphics.*) (cd "$RT/build/batik" && unzip -qo "../../deps/$f" -x 'META-INF/*' || true) ;;
    xml-apis.*) (cd "$RT/build/sac" && unzip -qo "../../deps/$f" -x 'META-INF/*' || true) ;;
    commons-jxpath.*)  # imports servlet, JSP, JDOM and beanutils packages, which the workbench's use never needs
      mkdir -p "$RT/build/jxpath" && (cd "$RT/build/jxpath" && unzip -qo "../../deps/$f")
      manifest "$j" | sed 's/^Import-Package: .*/Import-Package: javax.xml.parsers,javax.xml.transform,javax.xml.transform.dom,org.w3c.dom/' \
        | grep -v '^Name:\|^SHA' > "$RT/build/jxpath.mf"
      rm -f "$RT/build/jxpath/META-INF/MANIFEST.MF"; bundle "$RT/build/jxpath" "$RT/build/jxpath.mf" ;;
    *) [ -n "$(header "$j" Bundle-SymbolicName)" ] && \
         cp "$j" "$RT/plugins/$(header "$j" Bundle-SymbolicName)_$(header "$j" Bundle-Version).jar" ;;
  esac
done
printf 'Bundle-ManifestVersion: 2\nBundle-SymbolicName: org.w3c.css.sac\nBundle-Version: 1.3.0\nExport-Package: %s\n' \
  "$(packages "$RT/build/sac" | sed 's/,/;version="1.3.0",/g; s/$/;version="1.3.0"/')" > "$RT/build/sac.mf"
bundle "$RT/build/sac" "$RT/build/sac.mf"
printf 'Bundle-ManifestVersion: 2\nBundle-SymbolicName: org.apache.batik.css\nBundle-Version: 1.17.0\nExport-Package: %s\nImport-Package: org.w3c.css.sac;version="1.3.0",org.w3c.dom.svg,org.w3c.dom.smil\nDynamicImport-Package: *\n' \
  "$(packages "$RT/build/batik")" > "$RT/build/batik.mf"
bundle "$RT/build/batik" "$RT/build/batik.mf"

# the three bundles of the program: the UI plug-in's packages are those under 004_gui, the NeOn
# stand-in's under org/neontoolkit; all other classes (datamodel, engine, other stand-ins) make
# the datamodel plug-in
GUI=$RT/build/gui NEON=$RT/build/neon
mkdir -p "$GUI" "$NEON/org"
cp -r "$CLASSES"/. "$DM/"
mv "$DM/org/neontoolkit" "$NEON/org/"
for p in $(cd 004_gui/src/main/java && find . -name '*.java' | sed 's|^\./||; s|/[^/]*$||' | sort -u); do
  mkdir -p "$GUI/$p"; find "$DM/$p" -maxdepth 1 -type f -exec mv {} "$GUI/$p/" \; 2>/dev/null || true
done
cp -r 003_ontostudio/plugin.xml 003_ontostudio/icons "$DM/"
cp -r 004_gui/plugin.xml 004_gui/icons "$GUI/"
cp stubs/neon/plugin.xml "$NEON/"
{ sed -e '/^Bundle-ClassPath:/,/^[^ ]/{/^Bundle-ClassPath:/d;/^ /d}' -e '/^Export-Package:/,$d' 003_ontostudio/META-INF/MANIFEST.MF
  echo "Bundle-ClassPath: .,$(cd "$DM" && ls lib/*.jar | paste -sd, -)"
  echo "Export-Package: $( { packages "$DM" | tr , '\n'; for l in "$DM"/lib/*.jar; do unzip -Z1 "$l" | grep '\.class$' \
    | sed 's|/[^/]*$||' | tr / .; done; } | grep -v '^\.$\|^META-INF' | sort -u | paste -sd, -)"
  echo "DynamicImport-Package: *"; } > "$RT/build/datamodel.mf"
bundle "$DM" "$RT/build/datamodel.mf"
bundle "$GUI" 004_gui/META-INF/MANIFEST.MF
bundle "$NEON" stubs/neon/META-INF/MANIFEST.MF

# the configuration: the given settings, and every bundle installed (those named in start.bundles
# with their start level)
starts=$(sed -n 's/^start.bundles=//p' start/config.ini)
bundles=$(cd "$RT/plugins" && ls *.jar | grep -v '^org.eclipse.osgi_' | while read -r f; do
  b=${f%%_*}; s=$(echo ",$starts," | grep -o ",$b@[^,]*," | tr -d , | sed "s/^$b//" || true); echo "reference:file:$f$s"; done | paste -sd, -)
{ grep -v '^start.bundles=' start/config.ini; echo "osgi.bundles=$bundles"; } > "$RT/configuration/config.ini"

exec java -Dosgi.install.area="$RT" -Dosgi.instance.area="$RT/workspace" -jar "$RT"/plugins/org.eclipse.osgi_*.jar \
  -configuration "$RT/configuration" -consoleLog "$@"
