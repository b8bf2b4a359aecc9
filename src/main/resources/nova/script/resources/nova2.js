// nova2.js: the runtime library of the script console. It holds the constructor functions the
// host classes call from Java, the model language of captured scripts (Project schemas,
// beginProject, endProject, Dynamic and Static code models), the console commands and the
// primitive operations. RhinoShell reads it before it defines the host classes.

// Schemas by name; Generator and getSchema look them up here.
var __classreg__ = new java.util.HashMap();

// ---- Constructor functions of the host classes. A missing console is the console global.

function newNSScope(engine, bindings) { return new NSScope(engine, bindings); }
function newCapsule(name, components, properties, methods, displays, controls, inPins, outPins, type, gen, con) {
    return new Capsule(name, components, properties, methods, displays, controls, inPins, outPins, type, gen, con || console);
}
function newStock(name) { return new Stock(name); }
function newFlow(name) { return new Flow(name); }
function newTerm(name) { return new Term(name); }
function newVariable(name) { return new Variable(name); }
function newSequence(name) { return new Sequence(name); }
function newCommand(name) { return new Command(name); }
function newCodeChip(name) { return new CodeChip(name); }
function newGraph(name) { return new Graph(name); }
function newTable(name) { return new Table(name); }
function newSlider(name, lo, hi, dec, value) { return new Slider(name, lo, hi, dec, value); }
function newSpinner(name, lo, hi, mDec, value, base, eLo, eHi, eDec, eValue) {
    return new Spinner(name, lo, hi, mDec, value, base, eLo, eHi, eDec, eValue);
}
// flavor is the plugin class's FLAVOR, which the plugin keeps as its version.
function newVPlugin(id, clazz, labels, flavor, version, flavorArg, width, height) {
    return new VPlugin(id, clazz, flavor, version, flavorArg, width, height);
}
// Without a value the R variable of that name is read back.
function newR(name, value) { return new R(name, value); }
function newAgentVector(name, gen, rows, cols, count, sg, con) {
    return new AgentVector(name, gen, rows, cols, count, sg, con || console);
}
function newCellMatrix(name, gen, rows, cols, sg, con) { return new CellMatrix(name, gen, rows, cols, sg, con || console); }
function newCellNetwork(name, gen, connect, count, sg, con) {
    return new CellNetwork(name, gen, connect, count, sg, con || console);
}
function newSimWorld(name, cellGen, agentGen, rows, cols, count, sg, con) {
    return new SimWorld(name, cellGen, agentGen, rows, cols, count, sg, con || console);
}
function newWrapper(core, id, birthTime, vector, world) { return new Agent(core, id, birthTime, vector, world); }
function newRunData(timeFunc) { return new RunData(timeFunc, console); }

// ---- Output pins of aggregates: functions that read the pin of one member.

function agentDataGlobal(vector) { return vector.AGENTS; }
function outPinValueAgent(pin, vector) {
    if (pin == 'AData')
        return function (id) { return id === undefined ? agentDataGlobal(vector) : vector.AGENT(id); };
    return function (id) { return vector.AGENT_VALUE(id, pin); };
}
function outPinValueCell(pin, matrix) { return function (row, col) { return matrix.CELL_VALUE(row, col, pin); }; }
function outPinValueNet(pin, network) { return function (id) { return network.NODE_VALUE(id, pin); }; }

// The value for the cell at (row, col) of a function of the position, a matrix or a single value.
function getMatrixValue(m, row, col) {
    if (typeof m == 'function') return m(row, col);
    if (m instanceof Array) return m[row] instanceof Array ? m[row][col] : m[row];
    return m;
}

// ---- Code models. Each is the layout CodeChip.setContent reads: [factory, input names, function,
// state names or null, output names, pin names, source]. The factory makes a chip's value
// function, which returns its outputs (and inputs) by name; init sets the states back to 0.
// Capsules re-parent the factory and the value function, so these read what they need from
// their own properties rather than from closures.

function codeModel(fn, states, outputs) {
    var inputs = String(fn).match(/function[^(]*\(([^)]*)\)/)[1].split(',')
        .map(function (s) { return s.trim(); }).filter(function (s) { return s.length > 0; });
    states = states == null ? [] : [].concat(states);
    var factory = function (staticScope, instanceScope, container) {
        var model = arguments.callee, state = {};
        var value = function () {
            var self = arguments.callee, out = self.fn.apply(self.container, arguments) || {};
            for (var i = 0; i < self.inputs.length; i++)
                if (!(self.inputs[i] in out)) out[self.inputs[i]] = arguments[i];
            return out;
        };
        value.fn = __withState__(state, model.fn);
        value.inputs = model.inputs;
        value.container = container;
        value.init = function () { for (var i = 0; i < model.states.length; i++) state[model.states[i]] = 0; };
        value.init();
        return value;
    };
    factory.fn = fn;
    factory.inputs = inputs;
    factory.states = states;
    outputs = [].concat(outputs);
    return [factory, inputs, fn, states.length > 0 ? states : null, outputs, inputs.concat(outputs), String(fn)];
}
// A copy of the function whose free names resolve in the state object first.
function __withState__(__state__, __fn__) { with (__state__) return eval('(' + __fn__ + ')'); }
function Dynamic(fn, outputs) { return codeModel(fn, null, outputs); }
function Static(fn, states, outputs) { return codeModel(fn, states, outputs); }

// Getters on a code chip for its pins: chip.x is the value of pin x.
function buildGetters(chip, pins) {
    [].concat(pins).forEach(function (pin) {
        chip.__defineGetter__(pin, function () { return chip.__value__(pin); });
    });
}

function getSchema(name) { return __classreg__.get(name); }

function println(text) { print(text); }

// ---- Model language of captured scripts.

var clock = null, main = null;

function beginProject(project, t0, t1, dt, method, batched) {
    Generator.clear();
    Capsule.clear();
    AgentVector.clear();
    CellMatrix.clear();
    CellNetwork.clear();
    SimWorld.clear();
    clock = new Clock(t0, t1, dt, method, true, console);
    clock.batching = batched == true;
}

function endProject() {
    main = Generator.newInstance('main', 'main');
}

// ---- Console commands: Exec evaluates execCmd, auto mode calls __exec__().

var execCmd = '__exec__()';
function __exec__() { clock.exec(main); }
function init() { clock.init(main); }
function run() { clock.run(); }
function step() { clock.step(); }
function stepBack() { clock.stepBack(); }
function stop() { clock.stop(); }

// Hooks a script may redefine: RESET runs before and INIT after each initialization.
function RESET() {}
function INIT() {}

// ---- Primitive operations.

function TIME() { return primops.TIME_(); }
function DT() { return primops.DT_(); }
function SIMSTART() { return primops.SIMSTART_(); }
function SIMEND() { return primops.SIMEND_(); }
function SIMMETHOD() { return primops.SIMMETHOD_(); }
function STEP(value, start) { return primops.STEP_(value, start); }
function DISTANCE(x1, y1, x2, y2) { return Primops.DISTANCE_(x1, y1, x2, y2); }
function SIN(x) { return Primops.SIN_(x); }
function COS(x) { return Primops.COS_(x); }
function RANDOM() { return primops.RANDOM_(); }
function UNIFORM(lo, hi) { return primops.UNIFORM_(lo, hi); }
function NORMAL(mean, deviation) { return primops.NORMAL_(mean, deviation); }
function BINOMIAL(count, probability) { return primops.BINOMIAL_(count, probability); }
function POISSON(mean) { return primops.POISSON_(mean); }
function SEED(seed) { primops.SEED_(seed); }
function COSWAVE(amplitude, period) { return primops.COSWAVE_(amplitude, period); }
function SINWAVE(amplitude, period) { return primops.SINWAVE_(amplitude, period); }
function DELAY(state, start, init) { return primops.DELAY_(state, start, init); }
function PULSE(height, start, frequency) { return primops.PULSE_(height, start, frequency); }
function READFILE(name) { return primops.READFILE_(name, console); }
function ALERT(message) { primops.ALERT_(message, console); }
