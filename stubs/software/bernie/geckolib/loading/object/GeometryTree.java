// Stand-in for GeckoLib's GeometryTree: the raw bones of a model linked into a parent/child tree.
package software.bernie.geckolib.loading.object;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import software.bernie.geckolib.loading.json.raw.Model;

public record GeometryTree(List<Node> topLevelBones, Model.Description description) {

    public record Node(Model.Bone bone, List<Node> children) {}

    /** Uses the first geometry; a bone whose parent is missing becomes a top-level bone. */
    public static GeometryTree fromModel(Model model) {
        Model.Geometry geo = model.geometry()[0];
        Map<String, Node> byName = new LinkedHashMap<>();
        if (geo.bones() != null) {
            for (Model.Bone b : geo.bones()) byName.put(b.name(), new Node(b, new ArrayList<>()));
        }
        List<Node> top = new ArrayList<>();
        for (Node n : byName.values()) {
            Node parent = n.bone().parent() == null ? null : byName.get(n.bone().parent());
            if (parent == null || parent == n) top.add(n);
            else parent.children().add(n);
        }
        return new GeometryTree(top, geo.description());
    }
}
